/*
 * Binds a delivery address to a bought commodity by posting both ids to the server, one request at
 * a time. Observers hear only BIND_SUCCESS; a failure just shows a toast and clears loading, so
 * the user can retry.
 */
package com.welsadex.news.ui.model;

import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.ToastUtils;

public class CoinBuySuccessModel extends Observable implements HttpRequest.RequestListener {
    private Commodity commodity;
    private static final String BIND_TAG = "Coin-Buy-Bind-Delivery";


    private int loading;

    public enum UpdateType {
        BIND_SUCCESS
    }

    public CoinBuySuccessModel(Commodity aCommodity) {
        commodity = aCommodity;
    }

    public void bindDelivery(Delivery aDelivery) {
        // A missing address is rejected before the loading guard, so it never blocks a later call.
        if (aDelivery == null) {
            ToastUtils.showToast("请选择地址");
            return;
        }

        if (loading != 0) {
            return;
        }
        loading = 1;

        new ServerRequest(ApiConfig.ShopUrl(21), BIND_TAG)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(commodity.getId()))
                .addParam(ApiConfig.PARAM_NAMES[14], String.valueOf(aDelivery.getId()))
                .post();
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        // The reply body is not inspected; any success callback counts as a completed binding.
        loading = 0;
        ToastUtils.showToast("抢购成功");
        notifyObservers(UpdateType.BIND_SUCCESS);
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("失败 error = " + aBody);
        loading = 0;
    }
}
