/*
 * App-side model for one news item, either an article or a video, that can be passed between
 * Android components as a Parcelable. The constructors take list or detail values and store them,
 * with the shorter form filling duration with 0. writeToParcel and the Parcel constructor move all
 * 13 fields in one fixed order, and CREATOR is the hook Android uses to rebuild an instance from a
 * parcel. The fields read as id, title and look have getters only, with no setter, so they change
 * only through a constructor or a parcel.
 */
package com.welsadex.news.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯（文章、视频）数据
 */
public class Article implements Parcelable {
    /**
     * Item id, fixed once set; no setter exists.
     */
    private int id;
    /**
     * 所属频道ID
     */
    private int classify_id;
    private String title;
    private String desc;
    private String image;
    private String source;
    /**
     * 发布时间（秒或毫秒）
     */
    private long time;
    /**
     * 评论数
     */
    private int comment;
    /**
     * 文章为页面地址，视频为播放地址
     */
    private String url;
    private String share_url;
    /**
     * 视频时长（秒）
     */
    private int duration;
    /**
     * 播放次数
     */
    private int look;
    /**
     * Carried through from the server rows as an int; this class gives it no meaning.
     */
    private int recommended;

    /**
     * Sets only id, so every other field starts at its default (0 or null) until a setter fills
     * it.
     */
    public Article(int id) {
        this.id = id;
    }

    /**
     * For items without a duration, such as articles: it delegates with duration 0. For example,
     * Article(5, 2, ..., 1) stores id 5, classify_id 2, duration 0 and recommended 1.
     */
    public Article(int id, int classify_id, String title, String desc, String image, String source, long time, int comment, String url, String share_url, int recommended) {
        this(id, classify_id, title, desc, image, source, time, comment, url, share_url, 0, recommended);
    }

    /**
     * Full constructor. look is not a parameter, so it starts at 0 unless setLook or a parcel
     * supplies it.
     */
    public Article(int id, int classify_id, String title, String desc, String image, String source, long time, int comment, String url, String share_url, int duration, int recommended) {
        this.id = id;
        this.classify_id = classify_id;
        this.title = title;
        this.desc = desc;
        this.image = image;
        this.source = source;
        this.time = time;
        this.comment = comment;
        this.url = url;
        this.share_url = share_url;
        this.duration = duration;
        this.recommended = recommended;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: two ints, four strings, a long, an
     * int, two strings and three ints. If one step moved, every later field would receive the
     * wrong value; for example, reading time as an int would leave the following reads out of
     * step.
     */
    protected Article(Parcel in) {
        this.id = in.readInt();
        this.classify_id = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.image = in.readString();
        this.source = in.readString();
        this.time = in.readLong();
        this.comment = in.readInt();
        this.url = in.readString();
        this.share_url = in.readString();
        this.duration = in.readInt();
        this.look = in.readInt();
        this.recommended = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Play count; it is 0 for items built through a constructor until setLook is called.
     */
    public int getLook() {
        return look;
    }

    public void setLook(int look) {
        this.look = look;
    }

    public int getRecommended() {
        return recommended;
    }

    /**
     * Includes only id, classify_id, title, url and comment, which is enough to tell items apart
     * in logs.
     */
    @Override
    public String toString() {
        return "Article{" +
                "id=" + id +
                ", classify_id=" + classify_id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", comment=" + comment +
                '}';
    }

    /**
     * Android looks up this static field to rebuild Article objects from a parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            // Returns an array of nulls with the requested size, for Android to fill.
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序与 Article(Parcel) 读取的顺序一致
        dest.writeInt(this.id);
        dest.writeInt(this.classify_id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.image);
        dest.writeString(this.source);
        dest.writeLong(this.time);
        dest.writeInt(this.comment);
        dest.writeString(this.url);
        dest.writeString(this.share_url);
        // duration, look and recommended are written last, matching the last three reads in the
        // Parcel constructor.
        dest.writeInt(this.duration);
        dest.writeInt(this.look);
        dest.writeInt(this.recommended);
    }
}
