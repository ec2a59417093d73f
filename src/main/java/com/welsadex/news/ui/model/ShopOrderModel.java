/*
 * Creates or re-pays a shop order on the server and hands the returned payment parameters to
 * PayManager. submitOrder and payOrder share the submitting flag, so only one of them has a
 * request in flight. Both replies go through the same onSuccess, which reads the wx info block and
 * starts payment with payCallback. Payment outcomes show a PromptDialog on the held Activity, and
 * confirming it notifies observers with PAY_SUCCESS_NEXT or PAY_FAIL_NEXT. After detach the
 * dialogs are skipped, so no observer notification follows.
 */
package com.welsadex.news.ui.model;

import android.app.Activity;

import com.welsadex.data.source.ServerShopOrderData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.news.data.bean.Order;
import com.welsadex.news.ui.view.PromptDialog;
import com.welsadex.pay.PayCallback;
import com.welsadex.pay.PayManager;
import com.welsadex.pay.SimplePayCallback;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ToastUtils;

public class ShopOrderModel extends Observable implements HttpRequest.RequestListener {

	public enum UpdateType {
		PAY_SUCCESS_NEXT,
		PAY_FAIL_NEXT;
	}

	private static final String ORDER_MAKE_TAG = "Shop-Order-Make";
	private static final String MY_ORDER_MAKE_TAG = "My-Order-Make";

	private Activity activity;

	/**
	 * 0 when idle and 1 while an order request is pending; cleared once PayManager has been called
	 * or the request failed.
	 */
	private int submitting;

	/**
	 * 提交订单
	 */
	public void submitOrder(Commodity commodity, Delivery delivery) {
		// Checked before the guard, so a missing address shows a toast without locking out a later
		// submit.
		if (delivery == null) {
			ToastUtils.show("请选择地址");
			return;
		}
		if (submitting != 0)
			return;
		submitting = 1;
		new ServerRequest(ApiConfig.shopUrl(17), ORDER_MAKE_TAG)
				.setListener(this)
				.addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(commodity.getId()))
				.addParam(ApiConfig.PARAM_NAMES[14], String.valueOf(delivery.getId()))
				.addParam(ApiConfig.PARAM_NAMES[15], "1")
				.post();
	}

	/**
	 * 去支付
	 */
	public void payOrder(Order order) {
		if (submitting != 0)
			return;
		submitting = 1;
		new ServerRequest(ApiConfig.shopUrl(22), MY_ORDER_MAKE_TAG)
				.setListener(this)
				.addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(order.getId()))
				.post();
	}

	public ShopOrderModel(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpRequest request, Object tag, String body) {
		ServerShopOrderData responseData = JsonUtils.fromJson(body, ServerShopOrderData.class);
		// Both tags are handled alike: any reply carrying wx payment info starts payment,
		// whichever request produced it.
		if (responseData != null && responseData.getData() != null && responseData.getData().getWxInfo() != null) {
			ServerShopOrderData.DataBean.WxInfoBean infoBean = responseData.getData().getWxInfo();
			PayManager.getInstance().pay(activity,
					infoBean.getAppId(),
					infoBean.getPartnerId(),
					infoBean.getPrepayId(),
					infoBean.getNonceStr(),
					infoBean.getTimeStamp(),
					infoBean.getPackageX(),
					infoBean.getSign(),
					payCallback);
			// Cleared right after PayManager.pay is called, not when payment ends, so a new
			// request can be sent while payment is still under way.
			submitting = 0;
		} else {
			// A reply without payment info goes to onFailure, which shows a toast and clears
			// submitting.
			onFailure(request, tag, "unknown error!");
		}
	}

	@Override
	public void onFailure(HttpRequest request, Object tag, String error) {
		ToastUtils.show("提交失败 error = " + error);
		submitting = 0;
	}

	/**
	 * Field initializers run before the constructor body, but these callbacks read activity only
	 * when they fire, so they see the value the constructor set or the null that detach left.
	 */
	private PayCallback payCallback = new SimplePayCallback() {
		@Override
		public void onSuccess() {
			super.onSuccess();
			if (activity != null) {
				new PromptDialog(activity, "确定").showWithTitleAndCallback("温馨提示", "支付成功", paySuccessDialogListener);
			}
		}

		// Failure and cancel both lead to the same dialog, which points the user to their orders.
		@Override
		public void onFailure(int code, String message) {
			super.onFailure(code, message);
			showPayFailDialog();
		}

		@Override
		public void onCancel() {
			super.onCancel();
			showPayFailDialog();
		}
	};

	/**
	 * Observers hear of success only when the user confirms the dialog, not when the payment
	 * itself finishes.
	 */
	private PromptDialog.PromptListener paySuccessDialogListener = new PromptDialog.SimplePromptListener() {
		@Override
		public void onConfirmed() {
			super.onConfirmed();
			notifyObservers(UpdateType.PAY_SUCCESS_NEXT);
		}
	};

	private PromptDialog.PromptListener payFailDialogListener = new PromptDialog.SimplePromptListener() {
		@Override
		public void onConfirmed() {
			super.onConfirmed();
			notifyObservers(UpdateType.PAY_FAIL_NEXT);
		}
	};

	private void showPayFailDialog() {
		if (activity != null) {
			new PromptDialog(activity, "去支付", "取消").showWithTitleAndCallback("支付失败", "支付失败，请前往“我的订单”重新支付", payFailDialogListener);
		}
	}

	public void detach() {
		activity = null;
	}
}
