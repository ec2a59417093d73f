/*
 * Reply of the article-detail call. data is a single article that also carries a list of related
 * articles. Both the detail and each related row extend ServerArticleData.DataBean, so one
 * article-reading routine can handle either of them.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 文章详情及相关推荐接口返回的数据
 */
public class ServerArticleDetailRelatedData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends ServerArticleData.DataBean {
        private List<RelativeListBean> relative_list;

        public List<RelativeListBean> getRelative_list() { return relative_list; }
        public void setRelative_list(List<RelativeListBean> relative_list) { this.relative_list = relative_list; }

        /**
         * Declares no members of its own, so each related row carries exactly the fields of an
         * article-list row.
         */
        public static class RelativeListBean extends ServerArticleData.DataBean {
        }
    }
}
