package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 视频详情及相关推荐接口返回的数据
 */
public class ServerVideoDetailRelatedData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String source;
        private long published_time;
        private int comment_count;
        private String play_url;
        private ServerArticleData.ShareInfoBean share_info;
        private int play_count;
        private List<RelativeListBean> relative_list;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSource() { return source; }
        public void setSource(String source) { this.source = source; }
        public long getPublished_time() { return published_time; }
        public void setPublished_time(long published_time) { this.published_time = published_time; }
        public int getComment_count() { return comment_count; }
        public void setComment_count(int comment_count) { this.comment_count = comment_count; }
        public String getPlay_url() { return play_url; }
        public void setPlay_url(String play_url) { this.play_url = play_url; }
        public ServerArticleData.ShareInfoBean getShare_info() { return share_info; }
        public void setShare_info(ServerArticleData.ShareInfoBean share_info) { this.share_info = share_info; }
        public int getPlay_count() { return play_count; }
        public void setPlay_count(int play_count) { this.play_count = play_count; }
        public List<RelativeListBean> getRelative_list() { return relative_list; }
        public void setRelative_list(List<RelativeListBean> relative_list) { this.relative_list = relative_list; }

        public static class RelativeListBean extends ServerVideoData.DataBean {
        }
    }
}
