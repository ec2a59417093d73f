/*
 * Reply of the video-list call, with one DataBean per video. DataBean reuses
 * ServerArticleData.ShareInfoBean for sharing, so the share card has the same shape as for
 * articles. It is also the parent of both the video-detail record and its related-video rows in
 * ServerVideoDetailRelatedData.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 视频列表接口返回的数据
 */
public class ServerVideoData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One video row. Fields added here are inherited by the detail record and by related rows.
     */
    public static class DataBean {
        /**
         * Named video_id rather than id, unlike article rows, so any code that handles both kinds
         * must read each id field separately.
         */
        private int video_id;
        private String title;
        private String source;
        private long published_time;
        private int comment_count;
        /**
         * Address of the video stream, which Article stores in url for videos.
         */
        private String play_url;
        private ServerArticleData.ShareInfoBean share_info;
        /**
         * Length as an int; Article documents its own duration as seconds.
         */
        private int duration;

        public int getVideo_id() { return video_id; }
        public void setVideo_id(int video_id) { this.video_id = video_id; }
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
        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }
    }
}
