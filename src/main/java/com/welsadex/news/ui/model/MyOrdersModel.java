/*
 * Loads orders page by page for a paged list. refreshOrders requests page 0 under TOP_TAG and
 * replaces the list; loadNextPage requests the next page under nextTag and appends it. Both
 * replies arrive in onSuccess or onFailure, which use the tag to pick the branch, then notify TOP
 * or BOTTOM, and BOTTOM_FINISH once the last page is known. The refreshing and loadingMore flags
 * keep these requests from overlapping, and loadingMore holds 2 after the last page.
 */
package com.welsadex.news.ui.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welsadex.data.source.ServerMyOrdersData;
import com.welsadex.data.source.ServerShopData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Order;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersModel extends Observable implements HttpRequest.RequestListener {
    public enum UpdateType {
        TOP, BOTTOM, BOTTOM_FINISH
    }

    private static final String TOP_TAG = "My-Orders-Top";
    private String nextTag = "My-Orders-Next";

    /**
     * Zero-based page number of the latest request.
     */
    private int pageIndex = 0;
    private int refreshing;// 正在刷新
    private int loadingMore;// 正在拉取
    /**
     * Item count of the latest appended page; reset to 0 when a next page is requested.
     */
    private int lastPageSize;
    private List<Order> orders = new ArrayList<>();

    public MyOrdersModel() {
    }

    public void refreshOrders() {
        if (refreshing != 0) {
            return;
        }
        refreshing = 1;
        // A next-page request may still be in flight. Renaming nextTag, for example to
        // "Re-My-Orders-Next", makes its late reply match neither tag in the list-updating
        // branches, so it cannot append to the refreshed list.
        if (loadingMore != 0) {
            nextTag = "Re-" + nextTag;
        }
        // Clearing loadingMore also drops an earlier end-of-list 2, so paging starts over from
        // page 0.
        loadingMore = 0;
        pageIndex = 0;
        new ServerRequest(ApiConfig.ShopUrl(18), TOP_TAG)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[2], String.valueOf(pageIndex))
                .post();
    }

    public void loadNextPage() {
        // Blocked while a refresh runs, while a page is loading, and after the last page, when
        // loadingMore is 2.
        if (refreshing != 0 || loadingMore != 0) {
            return;
        }
        loadingMore = 1;
        ++pageIndex;
        lastPageSize = 0;
        new ServerRequest(ApiConfig.ShopUrl(18), nextTag)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[2], String.valueOf(pageIndex))
                .post();
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getLastPageSize() {
        return lastPageSize;
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        List<Order> newData = new ArrayList<>();
        ServerMyOrdersData data = JsonUtils.parseJson(aBody, ServerMyOrdersData.class);
        if (data != null && data.getData() != null) {
            ServerMyOrdersData.DataBean dataBean = data.getData();
            // Pages are zero-based: with 3 total pages, pageIndex 2 gives 2 <= 2 and marks the
            // end; a reply with 0 pages marks the end at page 0.
            if (dataBean.getTotalPages() - 1 <= pageIndex) {
                loadingMore = 2;
            }
            List<ServerMyOrdersData.DataBean.ContentBean> list = dataBean.getContent();

            if (!CollectionUtils.isEmpty(list)) {
                Order newOrder;
                Commodity commodity;
                ServerShopData.DataBean contentBean;
                // One uptime reading is shared by every commodity built from this reply.
                long nowMs = SystemClock.uptimeMillis();
                for (ServerMyOrdersData.DataBean.ContentBean contentBeanAll : list) {
                    contentBean = JsonUtils.parseJson(contentBeanAll.getInfo(), ServerShopData.DataBean.class);
                    // Orders whose info string does not parse into commodity data are left out of
                    // the page.
                    if (contentBean == null) {
                        continue;
                    }
                    commodity = new Commodity(contentBeanAll.getId(), contentBean.getTitle(),
                            contentBean.getCover(), contentBean.getPrice(), contentBean.getCoin(),
                            contentBean.getBuyCoin(), contentBean.getDiscountPrice(),
                            contentBean.getStock(), contentBean.getBuyCount() == null ? 0 : contentBean.getBuyCount(),
                            contentBean.getDistrict(), contentBean.getStartTime(),
                            contentBean.getEndTime(), nowMs);

                    newOrder = new Order(contentBeanAll.getId(), contentBeanAll.getCoin(),
                            contentBeanAll.getTotalFee(), contentBeanAll.getStatus(), contentBeanAll.getCode(),
                            contentBeanAll.getAddressId(), commodity);

                    newData.add(newOrder);
                }
            }

            // A refresh replaces the list, even with an empty page; an empty next page adds nothing.
            if (newData.size() > 0 || TextUtils.equals(ObjectUtils.toSafeString(aTag), TOP_TAG)) {
                if (TextUtils.equals(ObjectUtils.toSafeString(aTag), TOP_TAG)) {
                    orders.clear();
                    orders.addAll(newData);
                } else if (TextUtils.equals(ObjectUtils.toSafeString(aTag), nextTag)) {
                    lastPageSize = newData.size();
                    orders.addAll(newData);
                }
            }
        }

        if (TextUtils.equals(ObjectUtils.toSafeString(aTag), TOP_TAG)) {
            refreshing = 0;
            notifyObservers(UpdateType.TOP);
        } else if (TextUtils.equals(ObjectUtils.toSafeString(aTag), nextTag)) {
            // The last page keeps 2, so loadNextPage asks no further.
            loadingMore = loadingMore == 2 ? 2 : 0;
            notifyObservers(UpdateType.BOTTOM);
        }
        // Checked after either branch, so a refresh that already returns the only page also
        // reports BOTTOM_FINISH.
        if (loadingMore == 2) {
            notifyObservers(UpdateType.BOTTOM_FINISH);
        }
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        // A failed next page rolls the page index back, so the next call asks for that page again.
        if (TextUtils.equals(ObjectUtils.toSafeString(aTag), TOP_TAG)) {
            // A failed refresh still notifies TOP, leaving the list as it was.
            refreshing = 0;
            notifyObservers(UpdateType.TOP);
        } else if (TextUtils.equals(ObjectUtils.toSafeString(aTag), nextTag)) {
            --pageIndex;
            loadingMore = 0;
            notifyObservers(UpdateType.BOTTOM);
        }
    }
}
