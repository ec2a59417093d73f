/*
 * Reply of the comment-like call. data holds only the updated like_count.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 评论点赞接口返回的数据
 */
public class ServerCommentPublishData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The new total after the call, which can be written back with Comment.setLike_count.
         */
        private int like_count;

        public int getLike_count() { return like_count; }
        public void setLike_count(int like_count) { this.like_count = like_count; }
    }
}
