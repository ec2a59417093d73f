/*
 * Reply of the bill-detail call: data wraps a content list, and each entry holds a creation time,
 * a remark and a signed amount. The nesting is ServerBillDetailData, then DataBean, then a List of
 * ContentBean, so callers must step through getData and then getContent before they reach any row.
 */
package com.welsadex.data.bean;

import java.util.List;

/**
 * 粮票明细接口返回的数据
 */
public class ServerBillDetailData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper object under data. content stays null until setContent is called, so callers must
     * check for null as well as for an empty list.
     */
    public static class DataBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }
        public void setContent(List<ContentBean> content) { this.content = content; }

        public static class ContentBean {
            /**
             * Kept as a long, so a millisecond timestamp fits without overflowing an int.
             */
            private long createTime;
            private String remark;
            /**
             * 负数为支出
             */
            private int num;

            public long getCreateTime() { return createTime; }
            public void setCreateTime(long createTime) { this.createTime = createTime; }
            public String getRemark() { return remark; }
            public void setRemark(String remark) { this.remark = remark; }
            public int getNum() { return num; }
            public void setNum(int num) { this.num = num; }
        }
    }
}
