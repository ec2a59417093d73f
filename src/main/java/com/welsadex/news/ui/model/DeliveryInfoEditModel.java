/*
 * Validates a new delivery address, posts it to the server and, on a parsed reply, adds the
 * returned Delivery to DeliveryInfoManager before notifying SUCCESS. The loading flag allows one
 * request at a time and is cleared on both success and failure. Failures and unparseable replies
 * only show a toast, so observers hear nothing then.
 */
package com.welsadex.news.ui.model;

import android.text.TextUtils;

import com.welsadex.data.source.ServerDeliveryAddData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ToastUtils;

public class DeliveryInfoEditModel extends Observable implements HttpRequest.RequestListener {
    public enum UpdateType {
        SUCCESS
    }

    private static final String ADD_TAG = "Delivery-Info-Add";

    private int loading;

    public void addDeliveryInfo(String aReceiver, String aMobile, String aAreaCode, String aAddress) {
        // Fields are checked in form order and the first empty one stops the call with its own
        // toast, so only one message shows at a time; validation runs before the loading guard.
        if (TextUtils.isEmpty(aReceiver)) {
            ToastUtils.showToast("请填写收件人姓名");
            return;
        }

        if (TextUtils.isEmpty(aMobile)) {
            ToastUtils.showToast("请填写收件人电话");
            return;
        }

        if (TextUtils.isEmpty(aAreaCode)) {
            ToastUtils.showToast("请选择收件人地址");
            return;
        }

        if (TextUtils.isEmpty(aAddress)) {
            ToastUtils.showToast("请填写详细地址");
            return;
        }

        if (loading != 0) {
            return;
        }
        loading = 1;

        new ServerRequest(ApiConfig.ShopUrl(15), ADD_TAG)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[13], aReceiver)
                .addParam(ApiConfig.PARAM_NAMES[0], aMobile)
                .addParam(ApiConfig.PARAM_NAMES[11], aAreaCode)
                .addParam(ApiConfig.PARAM_NAMES[12], aAddress)
                .post();
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        ServerDeliveryAddData data = JsonUtils.parseJson(aBody, ServerDeliveryAddData.class);
        if (data == null || data.getData() == null) {
            onFailure(aServerRequest, aTag, "unknown error!");
            return;
        }

        ServerDeliveryAddData.DataBean dataBean = data.getData();
        // The Delivery is built from the server's reply rather than the entered values, so it
        // carries the id the server assigned.
        Delivery delivery = new Delivery(dataBean.getId(), dataBean.getReceiver(), dataBean.getMobile(),
                dataBean.getDistrict(), dataBean.getAddress());
        // Stored before notifyObservers, so observers reading the manager already find the new
        // address.
        DeliveryInfoManager.getInstance().addDelivery(delivery);
        ToastUtils.showToast("添加成功");
        loading = 0;
        notifyObservers(UpdateType.SUCCESS);
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("添加失败 error = " + aBody);
        loading = 0;
    }
}
