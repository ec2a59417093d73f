/*
 * Keeps a list of shop commodities loaded from the server and tells observers when a load ends.
 * loadCommodities sends at most one POST at a time, guarded by the loading flag. The listener
 * callbacks parse the reply, refill the list in place, clear the flag and notify observers with
 * the model itself on both success and failure, and callers then read the result through
 * getCommodities.
 */
package com.welsadex.news.ui.model;

import android.os.SystemClock;

import com.welsadex.data.source.ServerShopData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class: ShopModel
 * @Description: 商城数据模型
 */
public class ShopModel extends Observable implements HttpRequest.RequestListener {

    /************************************************ Static ************************************************/

    private static final String TAG = "Shop-Index";

    /************************************************ Fields *************************************************/

    // 加载中
    private int loading;

    // 商品数据
    private List<Commodity> commodities;

    /************************************************ Methods ************************************************/

    /**
     * @Method: ShopModel.ShopModel
     * @Description: 构造函数
     */
    public ShopModel() {
        this.commodities = new ArrayList<>();
    }

    /**
     * @Method: ShopModel.loadCommodities
     * @Description: 加载商品数据
     */
    public void loadCommodities() {
        // The flag stays 1 until a reply or failure arrives, so repeated calls in the meantime
        // send nothing.
        if (this.loading == 0) {
            this.loading = 1;
            new ServerRequest(ApiConfig.shopUrl(9), TAG)
                    .setListener(this)
                    .post();
        }
    }

    /**
     * @Method: ShopModel.getCommodities
     * @Description: 获取商品数据
     */
    public List<Commodity> getCommodities() {
        return this.commodities;
    }

    @Override
    public void onSuccess(HttpRequest r, Object aObj, String aBody) {
        final ServerShopData d = JsonUtils.fromJson(aBody, ServerShopData.class);

        if (d != null) {
            final List<ServerShopData.DataBean> data = d.getData();
            if (!CollectionUtils.isEmpty(data)) {
                final List<Commodity> list = new ArrayList<>();
                Commodity item;

                // One timestamp, taken before the loop, is shared by every commodity built from
                // this reply.
                final long currentTime = SystemClock.uptimeMillis();

                for (ServerShopData.DataBean bean : data) {
                    // A null buy count becomes 0; the other values pass through as received.
                    item = new Commodity(bean.getId(), bean.getTitle(), bean.getCover(), bean.getPrice(),
                            bean.getCoin(), bean.getBuyCoin(), bean.getDiscountPrice(), bean.getStock(),
                            bean.getBuyCount() == null ? 0 : bean.getBuyCount(),
                            bean.getDistrict(), bean.getStartTime(), bean.getEndTime(), currentTime);
                    list.add(item);
                }
                // Clearing and refilling keeps the same list object, so a reference obtained
                // earlier from getCommodities sees the new items. An unparsable body or an empty
                // data list leaves the previous items in place.
                this.commodities.clear();
                this.commodities.addAll(list);
            }
        }
        // The flag is reset and observers are notified even when the reply held nothing usable.
        this.loading = 0;
        notifyObservers(this);
    }

    @Override
    public void onFailure(HttpRequest r, Object aObj, String aMsg) {
        this.loading = 0;
        notifyObservers(this);
    }
}
