/*
 * Reply of the video-detail call. data is one video (extending ServerVideoData.DataBean) with a
 * play count and related videos; each related row has exactly the list-row fields.
 */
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

    public static class DataBean extends ServerVideoData.DataBean {
        /**
         * Play count exists only on the detail record, so related rows do not carry it.
         */
        private int play_count;
        private List<RelativeListBean> relative_list;

        public int getPlay_count() { return play_count; }
        public void setPlay_count(int play_count) { this.play_count = play_count; }
        public List<RelativeListBean> getRelative_list() { return relative_list; }
        public void setRelative_list(List<RelativeListBean> relative_list) { this.relative_list = relative_list; }

        /**
         * Declares no members of its own, so related rows match ServerVideoData.DataBean exactly.
         */
        public static class RelativeListBean extends ServerVideoData.DataBean {
        }
    }
}
