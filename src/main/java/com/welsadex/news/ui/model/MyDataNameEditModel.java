/*
 * Validates a new nickname and posts it to the profile update endpoint, one request at a time
 * through saving. The reply is parsed into UserInfoManager; observers hear SUCCESS only when that
 * parsing succeeds, and saving is cleared on every reply.
 */
package com.welsadex.news.ui.model;

import android.text.TextUtils;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.ToastUtils;

public class MyDataNameEditModel extends Observable implements HttpRequest.RequestListener {
    public enum UpdateType {
        SUCCESS
    }

    private static final String NAME_EDIT_TAG = "My-Name-Edit";

    private int saving;

    public void editName(String aNewName) {
        if (TextUtils.isEmpty(aNewName)) {
            ToastUtils.showToast("请输入名称！");
            return;
        }
        // Splitting on the empty pattern breaks the name into single characters, so the piece
        // count follows its length; more than 10 pieces is refused.
        String[] s = aNewName.split("");
        if (s.length > 10) {
            ToastUtils.showToast("昵称超出限制");
            return;
        }
        if (saving != 0) {
            return;
        }
        saving = 1;
        new ServerRequest(ApiConfig.ShopUrl(23), NAME_EDIT_TAG)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[8], aNewName)
                .post();
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        if (UserInfoManager.getInstance().parseUserInfo(aBody)) {
            ToastUtils.showToast("修改成功");
            notifyObservers(UpdateType.SUCCESS);
        }
        // Cleared even when parsing fails, so a later edit is not blocked.
        saving = 0;
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("修改失败 error = " + aBody);
        saving = 0;
    }
}
