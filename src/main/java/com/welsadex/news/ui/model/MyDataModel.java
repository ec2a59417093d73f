/*
 * Changes the avatar in two steps: uploadAvatar sends the file with FileUploader, and the upload
 * success handler posts the returned message string as the avatar value to the profile update
 * endpoint. That request's reply is parsed into UserInfoManager and, when parsing succeeds,
 * observers get SUCCESS. No flag limits concurrent uploads, and a failure at either step only
 * shows a toast.
 */
package com.welsadex.news.ui.model;

import android.text.TextUtils;

import com.welsadex.data.UserInfoManager;
import com.welsadex.data.source.ServerUpImgData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.server.FileUploader;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.ToastUtils;

import java.io.File;

public class MyDataModel extends Observable implements HttpRequest.RequestListener,
        FileUploader.UploadListener {
    public static final String LOG_TAG = MyDataModel.class.getCanonicalName();

    private String uploadFileTag = "Post-Up-File";
    private String editHeaderTag = "My-Header-Edit";

    public enum UpdateType {
        SUCCESS
    }

    public MyDataModel() {
    }

    public void uploadAvatar(File aFile) {
        FileUploader fileUploader = new FileUploader(ApiConfig.ShopUrl(27), uploadFileTag);
        fileUploader.setListener(this).upload(ApiConfig.PARAM_NAMES[18], aFile);

    }

    @Override
    public void onSuccess(FileUploader aFileUploader, Object aTag, String aBody) {
        Logger.logInfo(LOG_TAG, "HttpPostFileRequest onSuccess aBody = " + aBody);
        ServerUpImgData data = JsonUtils.parseJson(aBody, ServerUpImgData.class);
        // An unparseable reply or an empty message stops the chain here, so the profile is not
        // updated.
        if (data == null || TextUtils.isEmpty(data.getMsg())) {
            ToastUtils.showToast("同步头像到用户信息失败！");
            return;
        }
        // Uses the same endpoint as the name edit, with the parameter slot that LoginModel fills
        // with the head icon.
        new ServerRequest(ApiConfig.ShopUrl(23), editHeaderTag).setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[7], data.getMsg()).post();
    }

    @Override
    public void onFailure(FileUploader aFileUploader, Object aTag, String aBody) {
        ToastUtils.showToast("上传失败 error = " + aBody);
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        // the body carries the user token, so only its length is logged
        Logger.logInfo(LOG_TAG, "HttpRequest onSuccess aBody length = " + (aBody == null ? 0 : aBody.length()));
        // A reply that does not parse is dropped silently: no toast and no notification.
        if (UserInfoManager.getInstance().parseUserInfo(aBody)) {
            ToastUtils.showToast("修改成功");
            notifyObservers(UpdateType.SUCCESS);
        }
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("更新信息失败 error = " + aBody);
    }
}
