/*
 * Fetches the bill details from the server and groups them by day for observers. requestDetails
 * posts one request at a time, guarded by loading; onSuccess rebuilds billsByDate from the reply
 * and notifies SUCCESS, while an empty or unparseable reply is sent to onFailure, which notifies
 * ERROR. Both paths clear loading, so a new request can start only after the previous one has
 * answered.
 */
package com.welsadex.news.ui.model;

import com.welsadex.data.bean.ServerBillDetailData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Bill;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.tools.ReverseStringComparator;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BillModel extends Observable implements HttpRequest.RequestListener {
    public enum UpdateType {
        SUCCESS, ERROR
    }

    private static final String DETAIL_TAG = "Bill-Detail-Info";

    /**
     * A TreeMap, so the day keys stay ordered by the given comparator rather than by arrival
     * order.
     */
    private Map<String, List<Bill>> billsByDate = new TreeMap<>(new ReverseStringComparator());
    private int loading;

    public BillModel() {
    }

    public void requestDetails() {
        if (loading != 0) {
            return;
        }

        loading = 1;
        new ServerRequest(ApiConfig.ShopUrl(26), DETAIL_TAG)
                .setListener(this).post();
    }

    public Map<String, List<Bill>> getBillsByDate() {
        return billsByDate;
    }
    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        ServerBillDetailData data = JsonUtils.parseJson(aBody, ServerBillDetailData.class);
        // An empty content list counts as a failure, so billsByDate keeps its previous groups in
        // that case.
        if (data == null || data.getData() == null || CollectionUtils.isEmpty(data.getData().getContent())) {
            onFailure(aServerRequest, aTag, "unknown error!");
            return;
        }
        List<ServerBillDetailData.DataBean.ContentBean> contentBeans = data.getData().getContent();
        billsByDate.clear();
        String[] strs;
        List<Bill> bills;
        for (ServerBillDetailData.DataBean.ContentBean contentBean : contentBeans) {
            // A create time formatted as "03-15 09:30" splits into the day key "03-15" and the
            // time "09:30"; anything that does not split into exactly two parts is skipped.
            strs = TimeUtils.formatMillis(contentBean.getCreateTime(), "MM-dd HH:mm").split(" ");
            if (strs.length != 2) {
                continue;
            }
            bills = billsByDate.get(strs[0]);
            if (bills == null) {
                bills = new ArrayList<>();
                billsByDate.put(strs[0], bills);
            }
            bills.add(new Bill(strs[0], strs[1], contentBean.getRemark(), contentBean.getNum()));
        }
        loading = 0;
        notifyObservers(UpdateType.SUCCESS);
    }


    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("失败 error = " + aBody);
        ToastUtils.showToast("操作失败 error = " + aBody);
        loading = 0;
        notifyObservers(UpdateType.ERROR);
    }
}
