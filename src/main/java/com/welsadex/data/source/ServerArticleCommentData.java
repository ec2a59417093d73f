/*
 * Reply of the comment-list call, used for both articles and videos: data is a flat list with one
 * DataBean per comment. The fields of DataBean line up one to one with the parameters of the
 * Comment constructor (id, name, avatar, like count, like flag, time, content). A caller turning a
 * reply into Comment objects can therefore copy the values across in that order.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 评论列表接口返回的数据（文章、视频）
 */
public class ServerArticleCommentData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One comment row. It has no parent class, so none of the article or video fields appear here.
     */
    public static class DataBean {
        private int id;
        private String full_name;
        private String user_avatar;
        private int like_count;
        /**
         * Int flag rather than a boolean; Comment treats 1 as liked.
         */
        private int is_like;
        /**
         * A long, so it can carry either a seconds or a milliseconds timestamp without overflow.
         */
        private long create_time;
        private String content;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getFull_name() { return full_name; }
        public void setFull_name(String full_name) { this.full_name = full_name; }
        public String getUser_avatar() { return user_avatar; }
        public void setUser_avatar(String user_avatar) { this.user_avatar = user_avatar; }
        public int getLike_count() { return like_count; }
        public void setLike_count(int like_count) { this.like_count = like_count; }
        public int getIs_like() { return is_like; }
        public void setIs_like(int is_like) { this.is_like = is_like; }
        public long getCreate_time() { return create_time; }
        public void setCreate_time(long create_time) { this.create_time = create_time; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
