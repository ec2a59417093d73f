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

    public static class DataBean {
        private String post_title;
        private String post_source;
        private long published_time;
        private int comment_count;
        private String jump_url;
        private ServerArticleData.ShareInfoBean share_info;
        private List<RelativeListBean> relative_list;

        public String getPost_title() { return post_title; }
        public void setPost_title(String post_title) { this.post_title = post_title; }
        public String getPost_source() { return post_source; }
        public void setPost_source(String post_source) { this.post_source = post_source; }
        public long getPublished_time() { return published_time; }
        public void setPublished_time(long published_time) { this.published_time = published_time; }
        public int getComment_count() { return comment_count; }
        public void setComment_count(int comment_count) { this.comment_count = comment_count; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        public ServerArticleData.ShareInfoBean getShare_info() { return share_info; }
        public void setShare_info(ServerArticleData.ShareInfoBean share_info) { this.share_info = share_info; }
        public List<RelativeListBean> getRelative_list() { return relative_list; }
        public void setRelative_list(List<RelativeListBean> relative_list) { this.relative_list = relative_list; }

        public static class RelativeListBean extends ServerArticleData.DataBean {
        }
    }
}
