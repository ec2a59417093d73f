/*
 * Request record for one news list load. It names the content type, the channel and the user
 * action, carries the fetched articles and change count back, and holds the observer to notify.
 * The mark methods move state from idle through loading to loaded, error or empty. reset returns
 * it to idle with no data while keeping the request fields.
 */
package com.welsadex.news.data.struct;

import com.welsadex.frame.Observer;
import com.welsadex.news.data.bean.Article;

import java.util.List;

/**
 * 新闻执行数据结构
 */
public class NewsStruct {

    /**
     * 加载状态空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 加载状态加载中
     */
    public static final int STATE_LOADING = 1;

    /**
     * 文章类型
     */
    public static final String TYPE_ARTICLE = "Article";
    /**
     * 视频类型
     */
    public static final String TYPE_VIDEO = "Video";

    /**
     * 无动作
     */
    public static final int ACTION_NONE = 0;
    /**
     * 下拉刷新动作
     */
    public static final int ACTION_REFRESH = 1;
    /**
     * 上拉加载更多动作
     */
    public static final int ACTION_LOAD_MORE = 2;
    /**
     * 切换数据源动作
     */
    public static final int ACTION_SWITCH = 3;
    /**
     * 退出动作
     */
    public static final int ACTION_EXIT = 4;

    /**
     * Takes 0 for idle, 1 for loading, 2 for loaded, 3 for error and 4 for empty; only the first
     * two have named constants.
     */
    private int state;
    private int classifyId;
    /**
     * Both initializers are overwritten, since every constructor ends in the four-argument one.
     */
    private int actionType = ACTION_NONE;
    private String newsType = TYPE_ARTICLE; // 默认资讯类型
    private List<Article> articleList;
    private int changeCount;
    private Observer observer;

    /**
     * 构造函数
     *
     * @param newsType   资讯类型
     * @param classifyId 频道列表ID
     * @param actionType 动作类型
     * @param observer   观察者
     */
    public NewsStruct(final String newsType, final int classifyId, final int actionType, final Observer observer) {
        this.newsType = newsType;
        this.classifyId = classifyId;
        this.actionType = actionType;
        this.observer = observer;
    }

    public NewsStruct(final int classifyId, final Observer observer) {
        // Defaults the action to ACTION_NONE and, through the next constructor, the type to
        // TYPE_ARTICLE.
        this(classifyId, ACTION_NONE, observer);
    }

    public NewsStruct(final int classifyId, final int actionType, final Observer observer) {
        this(NewsStruct.TYPE_ARTICLE, classifyId, actionType, observer);
    }

    public String getCacheKey() {
        // Example: TYPE_ARTICLE, channel 5 and ACTION_REFRESH give News-Article-5-1; state,
        // articles and observer do not affect the key.
        return "News-" + newsType + "-" + classifyId + "-" + actionType;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(final int classifyId) {
        this.classifyId = classifyId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(final String newsType) {
        this.newsType = newsType;
    }

    public Observer getObserver() {
        return observer;
    }

    public void setObserver(final Observer observer) {
        this.observer = observer;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    /**
     * 重置状态与数据
     */
    public void reset() {
        state = STATE_IDLE;
        // Request fields and the observer are kept, so the same object can be reused for a later
        // load.
        articleList = null;
        changeCount = 0;
    }

    public void markLoading() {
        state = STATE_LOADING;
    }

    public void markLoaded() {
        state = 2;
    }

    public void markError() {
        state = 3;
    }

    public void markEmpty() {
        state = 4;
    }

    public int getState() {
        return state;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The observer is dropped before the data is cleared, which leaves nothing to notify
        // afterwards.
        observer = null;
        reset();
    }

    @Override
    public String toString() {
        return "NewsStruct{" +
                "state=" + state +
                ", classifyID=" + classifyId +
                ", actionType=" + actionType +
                ", newsType=" + newsType +
                ", articleList=" + articleList +
                ", changeCount=" + changeCount +
                ", observer=" + observer +
                '}';
    }
}
