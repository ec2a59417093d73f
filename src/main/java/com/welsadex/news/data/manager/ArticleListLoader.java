/*
 * Loads paged article or video lists from the server for each news type and category, keeps the
 * merged list in memory, and reports results to the observer of the requesting NewsStruct. load
 * stores the struct in pendingRequests under its cache key, picks a page from pageCounters and
 * sends a ServerRequest tagged with that cache key. onSuccess and onFailure use the tag to find
 * the struct again. Lists and page counters are shared by every struct with the same type and
 * category, so a refresh (action type 0) clears the list and resets the load-more page, while a
 * load-more (action type 1) appends.
 */
package com.welsadex.news.data.manager;

import android.text.TextUtils;

import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observer;
import com.welsadex.data.source.ServerArticleData;
import com.welsadex.data.source.ServerVideoData;
import com.welsadex.news.data.struct.NewsStruct;
import com.welsadex.news.data.bean.Article;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 文章、视频列表的加载器
 * 
 * */

public class ArticleListLoader implements HttpRequest.RequestListener {

    /**
     * Single shared instance, so every caller sees the same lists, page counters and pending
     * structs.
     */
    private static ArticleListLoader instance;

    /**
     * Accumulated list per key, where the key is the news type followed by the category id, e.g.
     * "Article" with category 5 gives "Article5". load creates it empty before the first request,
     * so onSuccess finds it present.
     */
    private Map<String, List<Article>> articlesByKey = new HashMap<>();

    // [0]为刷新时的页码，[1]为上拉加载的下一页页码
    private Map<String, int[]> pageCounters = new HashMap<>();

    /**
     * The latest NewsStruct per cache key; responses go to whatever struct is stored here when
     * they arrive.
     */
    private Map<String, NewsStruct> pendingRequests = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the loader.
     */
    private ArticleListLoader() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the class lock keeps
     * two racing threads from each building a loader.
     */
    public static ArticleListLoader getInstance() {
        if (instance == null) {
            synchronized (ArticleListLoader.class) {
                if (instance == null) {
                    instance = new ArticleListLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a refresh or load-more for aNews unless a request for it is already running; null is
     * ignored. Results come back later through onSuccess or onFailure.
     */
    public void load(NewsStruct aNews) {
        if (aNews == null) {
            return;
        }

        String cacheKey = aNews.getCacheKey();
        NewsStruct existingNews = pendingRequests.get(cacheKey);
        // A different struct under the same cache key takes over: the old one is released and
        // dropped, so a reply to its request is reported to the new struct instead.
        if (existingNews != aNews) {
            if (existingNews != null) {
                existingNews.release();
            }
            pendingRequests.put(cacheKey, aNews);
            existingNews = aNews;
        }
        // Only an idle struct sends, so repeated calls while it is loading do nothing.
        if (existingNews.getState() != NewsStruct.STATE_IDLE) {
            return;
        }

        // Lists and counters are keyed by type plus category, not by cache key.
        String key = aNews.getNewsType() + aNews.getClassifyId();
        if (aNews.getActionType() == 1 && CollectionUtils.isEmpty(articlesByKey.get
                (key))) {
            // 翻页时如果数据为空则直接返回
            existingNews.markError();
            // The observer hears about the error synchronously, with no network call made.
            if (aNews.getObserver() != null) {
                aNews.getObserver().onChanged(existingNews);
            }
            return;
        }
        // Marked before sending so a second load call for the same struct stops at the idle check
        // above.
        aNews.markLoading();

        int[] pageCounter = pageCounters.get(key);
        if (pageCounter == null) {
            // A new category starts with refresh page 1 and load-more page 2; this class never
            // changes [0] afterwards.
            pageCounter = new int[]{1, 2};
            pageCounters.put(key, pageCounter);
        }
        List<Article> articles = articlesByKey.get(key);
        if (articles == null) {
            articles = new ArrayList<>();
            articlesByKey.put(key, articles);
        }

        if (aNews.getActionType() == 0) {
            // The endpoint selector is 1 for type "Article" and 7 for any other type; the cache
            // key is the tag the callbacks use to find the struct.
            String url = ApiConfig.contentUrl(TextUtils.equals(aNews.getNewsType(), "Article") ? 1 : 7);
            new ServerRequest(url, cacheKey).setListener(this).addParam(ApiConfig
                    .PARAM_NAMES[1], String.valueOf(aNews.getClassifyId())).addParam
                    (ApiConfig.PARAM_NAMES[2], String.valueOf(pageCounter[0]))
                    .get();
        } else {
            String url = ApiConfig.contentUrl(TextUtils.equals(aNews.getNewsType(), "Article") ? 1 : 7);
            new ServerRequest(url, cacheKey).setListener(this).addParam(ApiConfig
                    .PARAM_NAMES[1], String.valueOf(aNews.getClassifyId())).addParam
                    (ApiConfig.PARAM_NAMES[2], String.valueOf(pageCounter[1]))
                    .get();
            // Advanced as soon as the request is sent, not on success: after a refresh the first
            // load-more asks for page 2 and leaves the counter at 3. onFailure steps it back, and
            // onSuccess reads a value of 2 as a refresh that happened meanwhile.
            pageCounter[1]++;
        }
    }

    /**
     * Maps the JSON body to Article objects and merges them into the shared list of the struct's
     * category. An empty tag, or one with no stored struct, is ignored.
     */
    @Override
    public void onSuccess(HttpRequest request, Object aTag, String body) {
        String cacheKey = ObjectUtils.toSafeString(aTag);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        NewsStruct news = pendingRequests.get(cacheKey);
        if (news == null) {
            return;
        }

        String key = news.getNewsType() + news.getClassifyId();
        // Example: a load-more sent page 2 and raised [1] to 3; if a refresh succeeded before this
        // reply, [1] is back at 2 and the page 2 items no longer follow the fresh list.
        if (news.getActionType() == 1 && pageCounters.get(key)[1] == 2) {
            // 上拉加载期间页码已被下拉刷新重置，丢弃本次结果
            Observer observer = news.getObserver();
            if (observer != null) {
                news.setArticleList(null);
                news.setChangeCount(0);
                news.markError();
                observer.onChanged(news);
            } else {
                // With no observer there is no one to tell, so the struct is only reset.
                news.reset();
            }
            return;
        }

        List<Article> articleList = new ArrayList<>();
        // Article and video replies have different JSON shapes; both become Article, videos using
        // their video id, play url and duration, with 0 as the last argument.
        if (TextUtils.equals(news.getNewsType(), "Article")) {
            ServerArticleData serverArticleData =
                    JsonUtils.fromJson(body, ServerArticleData.class);
            if (serverArticleData == null) {
                // A body that does not parse is handled exactly like a network failure, which also
                // rolls back the load-more page.
                onFailure(request, aTag, "unknown error!");
                return;
            }
            List<ServerArticleData.DataBean> serverArticles = serverArticleData
                    .getData();
            // A missing or empty data list gives an empty result rather than a failure, and ends
            // as markEmpty below.
            if (!CollectionUtils.isEmpty(serverArticles)) {
                for (ServerArticleData.DataBean serverArticle : serverArticles) {
                    articleList.add(new Article(serverArticle.getId(),
                            news.getClassifyId(),
                            serverArticle.getPost_title(),
                            serverArticle.getShare_info().getDesc(),
                            serverArticle.getShare_info().getImage(),
                            serverArticle.getPost_source(),
                            serverArticle.getPublished_time(),
                            serverArticle.getComment_count(),
                            serverArticle.getJump_url(),
                            serverArticle.getShare_info().getUrl(),
                            serverArticle.getRecommended()));
                }
            }
        } else {
            ServerVideoData serverVideoData =
                    JsonUtils.fromJson(body, ServerVideoData.class);
            if (serverVideoData == null) {
                onFailure(request, aTag, "unknown error!");
                return;
            }
            List<ServerVideoData.DataBean> serverVideos = serverVideoData
                    .getData();
            if (!CollectionUtils.isEmpty(serverVideos)) {
                for (ServerVideoData.DataBean serverVideo : serverVideos) {
                    articleList.add(new Article(serverVideo.getVideo_id(),
                            news.getClassifyId(),
                            serverVideo.getTitle(),
                            serverVideo.getShare_info().getDesc(),
                            serverVideo.getShare_info().getImage(),
                            serverVideo.getSource(),
                            serverVideo.getPublished_time(),
                            serverVideo.getComment_count(),
                            serverVideo.getPlay_url(),
                            serverVideo.getShare_info().getUrl(),
                            serverVideo.getDuration(),
                            0));
                }
            }
        }

        Observer receiver = news.getObserver();
        if (receiver != null) {
            // A struct whose state changed while the request was out gets an error and none of the
            // new items.
            if (news.getState() != NewsStruct.STATE_LOADING) {
                news.setArticleList(null);
                news.setChangeCount(0);
                news.markError();
                receiver.onChanged(news);
                return;
            }
            List<Article> articles = articlesByKey.get(key);
            if (news.getActionType() == 0) {
                // 下拉刷新时清空
                pageCounters.get(key)[1] = 2;
                articles.clear();
            }
            // The struct receives the whole merged list while the change count is only the new
            // items, e.g. 20 existing plus 10 new gives a list of 30 and a count of 10.
            articles.addAll(articleList);
            int change = articleList.size();
            news.setArticleList(articles);
            news.setChangeCount(change);
            // Zero new items is reported as empty, not as an error.
            if (change > 0) {
                news.markLoaded();
            } else {
                news.markEmpty();
            }
            receiver.onChanged(news);
        } else {
            news.reset();
        }
    }

    /**
     * Called for network errors and, from onSuccess, for bodies that do not parse; the struct is
     * found by tag in the same way.
     */
    @Override
    public void onFailure(HttpRequest request, Object aTag, String body) {
        String cacheKey = ObjectUtils.toSafeString(aTag);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        NewsStruct news = pendingRequests.get(cacheKey);
        if (news == null) {
            return;
        }

        String key = news.getNewsType() + news.getClassifyId();
        // 上拉加载时，减1页
        if (news.getActionType() == 1 && pageCounters.get(key)[1] > 2) {
            // Undoes the increment made in load, so the same page is requested again. At 2 a
            // refresh has reset it meanwhile, and it stays there.
            pageCounters.get(key)[1]--;
        }
        Observer receiver = news.getObserver();
        if (receiver != null) {
            // 加载失败时用空数据通知观察者
            news.setArticleList(null);
            news.setChangeCount(0);
            news.markError();
            receiver.onChanged(news);
        } else {
            news.reset();
        }
    }

}
