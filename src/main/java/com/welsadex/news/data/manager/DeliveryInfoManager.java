/*
 * Holds the user's delivery entries fetched from the server, plus which entry is selected, as one
 * lazily created observable instance. loadDeliveryInfo requests the list; onSuccess replaces the
 * in-memory list and sends LIST. deleteDelivery drops an entry locally, sends DELETE, and also
 * sends a delete request whose success only shows a toast. Selection is kept as an index that
 * getSelectedDelivery falls back to 0 when it no longer points at an entry.
 */
package com.welsadex.news.data.manager;

import android.text.TextUtils;

import com.welsadex.data.source.ServerDeliveryListData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送信息管理
 */
public class DeliveryInfoManager extends Observable implements HttpRequest.RequestListener {
	/** 获取已保存配送信息列表的请求的标识 */
	private static final String DELIVERY_INFO_TAG = "Delivery-Info-List";
	/** 删除配送信息的请求的标识 */
	private static final String ITEM_DELETE_TAG = "Delivery-Item-Delete";

	private static DeliveryInfoManager instance;

	/**
	 * Created on first call; unlike the category manager, construction starts no request.
	 */
	public static DeliveryInfoManager getInstance() {
		if (instance == null) {
			synchronized (DeliveryInfoManager.class) {
				if (instance == null) {
					instance = new DeliveryInfoManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 状态变化类型：
	 * LIST：列表信息变化
	 * SELECT：被选择的项变化
	 * DELETE：项被删除了
	 */
	public enum UpdateType {
		LIST,
		SELECT,
		DELETE
	}

	/** 选择的配送信息项 */
	private int selectedIndex = -1;
	/**
	 * 配送列表加载状态：
	 * 0：还没加载
	 * 1：正在加载
	 */
	private int loadingState;
	/** 所有的配送信息项的列表（服务器返回） */
	private List<Delivery> deliveries = new ArrayList<>();

	private DeliveryInfoManager() {
	}

	/**
	 * 从服务器上获取配送信息列表
	 */
	public void loadDeliveryInfo() {
		// State 1 means a list request is in flight; it returns to 0 on success or failure of that
		// request, so a later call can reload.
		if (loadingState != 0) {
			return;
		}

		loadingState = 1;

		new ServerRequest(ApiConfig.shopUrl(16), DELIVERY_INFO_TAG)
				.setListener(this)
				.post();
	}

	/**
	 * 删除索引所对应的项
	 * @param aIndex 要删除的项的索引
	 */
	public boolean deleteDelivery(int aIndex) {
		Delivery lDelivery = CollectionUtils.getOrNull(deliveries, aIndex);
		if (lDelivery != null) {
			// The item is removed and DELETE is sent before the server replies. A failed delete
			// request changes nothing locally. The selection stays on the same item.
			deliveries.remove(lDelivery);
			// Deleting the selected entry itself leaves the index in place, so it then points at
			// the next entry, or past the end when the last entry was removed, where
			// getSelectedDelivery falls back to 0.
			if (aIndex < selectedIndex) {
				selectedIndex--;
			}
			new ServerRequest(ApiConfig.shopUrl(19), ITEM_DELETE_TAG)
					.addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(lDelivery.getId()))
					.setListener(this)
					.post();

			notifyObservers(UpdateType.DELETE);

			return true;
		}
		return false;
	}

	@Override
	public void onSuccess(HttpRequest aRequest, Object aCallbackParam, String aResponseJson) {
		if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), DELIVERY_INFO_TAG)) {
			ServerDeliveryListData lDeliveryList = JsonUtils.fromJson(aResponseJson, ServerDeliveryListData.class);

			// An unparseable response keeps the current list and sends no LIST notice; an empty one
			// empties it.
			if (lDeliveryList != null && !CollectionUtils.isEmpty(lDeliveryList.getData())) {
				List<Delivery> lDeliveries = new ArrayList<>();
				List<ServerDeliveryListData.DataBean> lDataBeen = lDeliveryList.getData();
				for (ServerDeliveryListData.DataBean aBean : lDataBeen) {
					Delivery delivery = new Delivery(aBean.getId(), aBean.getReceiver(), aBean.getMobile(), aBean.getDistrict(), aBean.getAddress());
					lDeliveries.add(delivery);
				}
				deliveries.clear();
				deliveries.addAll(lDeliveries);

				notifyObservers(UpdateType.LIST);
			} else if (lDeliveryList != null) {
				deliveries.clear();
				notifyObservers(UpdateType.LIST);
			}

			// Reset after any success, parsed or not, so a new load is allowed.
			loadingState = 0;
		} else if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), ITEM_DELETE_TAG)) {
			ToastUtils.show("删除成功");
		}
	}

	@Override
	public void onFailure(HttpRequest aRequest, Object aCallbackParam, String aErrorMsg) {
		if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), DELIVERY_INFO_TAG)) {
			loadingState = 0;
		}
	}

	public List<Delivery> getDeliveries() {
		return deliveries;
	}

	public void addDelivery(Delivery aDelivery) {
		// Duplicates are judged by Delivery's equals via contains; a null or repeated entry sends
		// no notice.
		if (aDelivery != null && !deliveries.contains(aDelivery)) {
			deliveries.add(aDelivery);
			notifyObservers(UpdateType.LIST);
		}
	}

	/**
	 * 设置被选中的配送地址的
	 * @param index 要选中的项的索引
	 */
	public void setSelectedIndex(int index) {
		// No range check is made here; getSelectedDelivery corrects an out-of-range value when it
		// is read.
		selectedIndex = index;
		notifyObservers(UpdateType.SELECT);
	}

	/**
	 * 获取当前被选中的配送信息项
	 * 如果当前选中索引（默认为未-1）不在配送信息列表中的索引范围内，则选中配送信息列表中的第一个项，否则选中被选中所对应的项
	 *
	 * @return 如果列表中有信息项，返回被选中的项的数据；
	 *       否则返回null
	 */
	public Delivery getSelectedDelivery() {
		// For example, with 2 entries and the default -1, getOrNull yields null, the index is set
		// to 0 and the first entry is returned. An empty list returns null and leaves the index
		// unchanged.
		if (deliveries.size() > 0) {
			Delivery delivery = CollectionUtils.getOrNull(deliveries, selectedIndex);
			if (null == delivery) {
				selectedIndex = 0;
				delivery = deliveries.get(selectedIndex);
			}
			return delivery;
		}
		return null;
	}

}
