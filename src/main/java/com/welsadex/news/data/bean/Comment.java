/*
 * App-side model for one comment. The constructor parameters follow the field order of
 * ServerArticleCommentData.DataBean. Only like_count and is_like have setters, so a like toggle
 * can update the existing object in place instead of rebuilding it.
 */
package com.welsadex.news.data.bean;

/**
 * 评论数据
 */
public class Comment {
    private int id;
    private String name;
    private String icon;
    /**
     * Can be set from the like_count in ServerCommentPublishData after a like call.
     */
    private int like_count;
    /**
     * 1-已点赞
     */
    private int is_like;
    /**
     * A long, so it can hold a seconds or milliseconds timestamp.
     */
    private long time;
    private String content;

    /**
     * Stores each value as given, with no null or range check.
     */
    public Comment(int id, String name, String icon, int like_count, int is_like, long time, String content) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.like_count = like_count;
        this.is_like = is_like;
        this.time = time;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Pairs with setIs_like: updating both keeps the count and the flag consistent, for example a
     * count going from 3 to 4 while the flag goes to 1.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    /**
     * Leaves out icon and time, which are not needed to identify the comment in logs.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", like_count=" + like_count +
                ", is_like=" + is_like +
                ", content='" + content + '\'' +
                '}';
    }
}
