/*
 * Loads and buys one shop commodity over the server API. requestDetail posts the commodity id, and
 * on success the response fields are copied into the same Commodity object given to the
 * constructor before ID_DETAIL is sent, so observers read the fresh values from that shared
 * object. buyCommodity posts the id, guarded by the buying flag so only one purchase is in flight.
 * On success it builds a new Commodity from the order's JSON info, exposes it through
 * getBoughtCommodity and sends COIN_BUY_SUCCESS. Replies are routed by comparing the request tag
 * with the two tag constants.
 */
package com.welsadex.news.ui.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welsadex.data.source.ServerShopData;
import com.welsadex.data.source.ServerShopDetailData;
import com.welsadex.data.source.ServerShopOrderData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;

public class ShopDetailModel extends Observable implements HttpRequest.RequestListener {

	public enum UpdateType {
		COIN_BUY_SUCCESS,
		ID_DETAIL;
	}

	private static final String BUY_TAG = "Shop-Coin-Buy";
	private static final String ITEM_DETAIL_TAG = "Shop-Coin-Buy-Item-Detail";

	private Commodity commodity;

	private Commodity boughtCommodity;

	/**
	 * 0 when idle and 1 while a buy request is pending; reset on buy success or failure, so a
	 * second tap before the reply is ignored.
	 */
	private int buying;

	public ShopDetailModel(Commodity commodity) {
		this.commodity = commodity;
	}

	/**
	 * 请求商品详情
	 */
	public void requestDetail() {
		new ServerRequest(ApiConfig.shopUrl(31), ITEM_DETAIL_TAG)
				.setListener(this)
				.addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(commodity.getId()))
				.post();
	}

	/**
	 * 抢购商品
	 */
	public void buyCommodity() {
		if (buying != 0)
			return;
		buying = 1;
		new ServerRequest(ApiConfig.shopUrl(20), BUY_TAG)
				.setListener(this)
				.addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(commodity.getId()))
				.post();
	}

	public Commodity getBoughtCommodity() {
		return boughtCommodity;
	}

	@Override
	public void onSuccess(HttpRequest request, Object tag, String body) {
		if (TextUtils.equals(ObjectUtils.toSafeString(tag), ITEM_DETAIL_TAG)) {
			ServerShopDetailData responseData = JsonUtils.fromJson(body, ServerShopDetailData.class);
			if (responseData != null && responseData.getData() != null) {
				ServerShopDetailData.DataBean dataBean = responseData.getData();
				commodity.setTitle(dataBean.getTitle());
				commodity.setImage(dataBean.getCover());
				commodity.setMoney(dataBean.getPrice());
				commodity.setCoin(dataBean.getCoin());
				commodity.setMix_coin(dataBean.getBuyCoin());
				commodity.setMix_money(dataBean.getDiscountPrice());
				commodity.setStock(dataBean.getStock());
				// A missing buy count is stored as 0 sales rather than unboxing null.
				commodity.setSales(dataBean.getBuyCount() == null ? 0 : dataBean.getBuyCount());
				commodity.setDistrict(dataBean.getDistrict());
				commodity.setStart_time(dataBean.getStartTime());
				commodity.setEnd_time(dataBean.getEndTime());
				// Records the uptime clock at the moment the start and end times arrived; this
				// clock is monotonic and ignores wall-clock changes.
				commodity.setUptime_millis(SystemClock.uptimeMillis());
				// buy_state is 1 only when a positive limit exists and the user's count has
				// reached it: limit 2 with my count 2 gives 1, and limit 0 always gives 0.
				commodity.setBuy_state(dataBean.getLimitCount() > 0 && dataBean.getMyCount() >= dataBean.getLimitCount() ? 1 : 0);
				commodity.setDetail_html(dataBean.getDetail());
				notifyObservers(UpdateType.ID_DETAIL);
			}
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), BUY_TAG)) {
			ServerShopOrderData responseData = JsonUtils.fromJson(body, ServerShopOrderData.class);
			if (responseData != null && responseData.getData() != null && responseData.getData().getInfo() != null) {
				ServerShopOrderData.DataBean dataBean = responseData.getData();
				// The order's info field holds a nested JSON string, which is parsed a second time
				// into the shop item shape.
				ServerShopData.DataBean bean = JsonUtils.fromJson(dataBean.getInfo(), ServerShopData.DataBean.class);
				if (bean != null) {
					boughtCommodity = new Commodity(dataBean.getId(),
							bean.getTitle(),
							bean.getCover(),
							bean.getPrice(),
							bean.getCoin(),
							bean.getBuyCoin(),
							bean.getDiscountPrice(),
							bean.getStock(),
							bean.getBuyCount() == null ? 0 : bean.getBuyCount(),
							bean.getDistrict(),
							bean.getStartTime(),
							bean.getEndTime(),
							SystemClock.uptimeMillis());
				}
				// Also reached when the nested info fails to parse; observers are then notified
				// while boughtCommodity keeps its earlier value, possibly null.
				buying = 0;
				notifyObservers(UpdateType.COIN_BUY_SUCCESS);
			} else {
				// A reply without data or info is treated as a failure, which also clears the
				// buying flag.
				onFailure(request, tag, "unknown error!");
			}
		}
	}

	@Override
	public void onFailure(HttpRequest request, Object tag, String error) {
		// A detail failure only shows a toast; a buy failure also releases the buying guard so the
		// user can retry.
		if (TextUtils.equals(ObjectUtils.toSafeString(tag), ITEM_DETAIL_TAG)) {
			ToastUtils.show("获取商品信息失败");
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), BUY_TAG)) {
			ToastUtils.show("抢购失败 error = " + error);
			buying = 0;
		}
	}

}
