/*
 * Drives an article detail screen: related articles, paged comments, comment publishing and
 * comment likes, with every reply arriving at this model as the request listener. The object
 * handed to each request routes the reply: the article for a publish, the Comment for a like, and
 * a per-article tag string for related and comment pages. loadComments, onSuccess and onFailure
 * share the page number, loading state and refresh flag. Observers learn of changes through
 * UpdateType constants or the updated Comment.
 */
package com.welsadex.news.ui.model;

import android.text.TextUtils;

import com.welsadex.data.source.ServerArticleCommentData;
import com.welsadex.data.source.ServerArticleDetailRelatedData;
import com.welsadex.data.source.ServerCommentPublishData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class: WebModel
 * @Description: 文章详情页数据模型
 */
public class WebModel extends Observable implements HttpRequest.RequestListener {

    public static final String TAG = WebModel.class.getName();

    // 文章
    private Article article;

    // 相关推荐
    private List<Article> relatedList;
    /**
     * Set by each successful comment page to the number of new comments kept after duplicate
     * filtering; zero means the page added nothing.
     */
    private int commentChangeSize;// 评论改变的大小
    /**
     * Holds the page the next loadComments will ask for. It advances as soon as a request is sent
     * and steps back if that request fails.
     */
    private int nextPage = 0;// 下一页的页码

    // 评论列表
    private List<Comment> commentList;
    /**
     * Kept in step with commentList so that a comment already shown is not added again from a
     * later page.
     */
    private List<Integer> commentIds;

    // 数据请求标识
    private String relatedTag;
    /**
     * Replies are matched by comparing their tag with this field's current value, so changing it
     * makes an in-flight comment reply unrecognisable.
     */
    private String commentTag;

    // 是否需要刷新
    private boolean needRefresh = false;

    // 状态：0-正常；1-加载；2-全部
    private int commentState;

    /**
     * @Method: WebModel.WebModel
     * @Description: 构造函数
     */
    public WebModel(final Article article) {
        this.article = article;
        this.relatedList = new ArrayList<>();
        this.commentList = new ArrayList<>();
        this.commentIds = new ArrayList<>();

        // 数据请求标识
        this.relatedTag = "Article-Detail-Related-" + this.article.getId();
        this.commentTag = "Article-Comment-" + this.article.getId();
    }

    /************************************************ Methods ************************************************/

    /**
     * @Method: WebModel.loadRelated
     * @Description: 加载相关推荐数据
     */
    public void loadRelated() {
        new HttpRequest(ApiConfig.contentUrl(2), this.relatedTag)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(this.article.getId()))
                .execute();
    }

    /**
     * @Method: WebModel.loadComments
     * @Description: 加载评论
     */
    public void loadComments() {
        // State 2 is reached after an empty page and is left when a publish succeeds, so loading
        // stops once the server runs out of comments.
        if (this.commentState != 0) {
            return;
        }
        this.commentState = 1;
        new HttpRequest(ApiConfig.contentUrl(3), this.commentTag)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[2], String.valueOf(this.nextPage))
                .addParam(ApiConfig.PARAM_NAMES[4], String.valueOf(this.article.getId()))
                .addParam(ApiConfig.PARAM_NAMES[5], "article") // 此处写死
                .execute();
        // Raised after sending, so the first request asks for page 0 and its reply is handled with
        // nextPage at 1.
        this.nextPage++;
    }

    /**
     * @Method: WebModel.publishComment
     * @Description: 发布评论
     */
    public void publishComment(final String content) {
        if (content == null) {
            return;
        }
        new ServerRequest(ApiConfig.contentUrl(4), this.article)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[4], String.valueOf(this.article.getId()))
                .addParam(ApiConfig.PARAM_NAMES[5], "article") // 此处写死
                .addParam(ApiConfig.PARAM_NAMES[6], ObjectUtils.toSafeString(content))
                .post();
    }

    /**
     * @Method: WebModel.likeComment
     * @Description: 点赞评论
     */
    public void likeComment(final Comment comment) {
        // Passing the Comment as the request object lets the reply update that exact object.
        new ServerRequest(ApiConfig.contentUrl(5), comment)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[3], String.valueOf(comment.getId()))
                .execute();
    }

    /**
     * @Method: WebModel.getRelatedList
     * @Description: 获取相关推荐数据
     */
    public List<Article> getRelatedList() {
        return this.relatedList;
    }

    /**
     * @Method: WebModel.getCommentList
     * @Description: 获取评论数据
     */
    public List<Comment> getCommentList() {
        return this.commentList;
    }

    /**
     * @Method: WebModel.getCommentChangeSize
     * @Description: 获取评论改变的大小
     */
    public int getCommentChangeSize() {
        return this.commentChangeSize;
    }

    @Override
    public void onSuccess(HttpRequest r, Object aObj, String aBody) {
        // A publish reply is recognised by its type before any tag check, and its body is only
        // logged.
        if (aObj instanceof Article) {
            ToastUtils.show("评论成功");
            Logger.debug(TAG, "aBody = " + aBody);

            // 增加评论数量
            this.article.setComment(this.article.getComment() + 1);

            // 如果评论正在加载，则生成新的数据 Tag
            if (this.commentState == 1) {
                // An outstanding page reply would still carry the old tag; the prefix makes it
                // fall through every branch, so only the page requested below can fill the list.
                this.commentTag = "re-" + this.commentTag;
            }
            // 重置“评论”数据状态
            this.commentState = 0;
            // With nextPage 0 and state 0, the following loadComments requests page 0 even if all
            // comments were already loaded, and needRefresh makes that page replace the list.
            this.nextPage = 0;
            this.needRefresh = true;

            // 重新加载“评论”数据
            loadComments();
            return;
        }

        // 处理点赞评论
        if (aObj instanceof Comment) {
            final ServerCommentPublishData data = JsonUtils.fromJson(aBody, ServerCommentPublishData.class);
            // Unlike the tag branches, this check does not look at the reply code; only a missing
            // reply or missing data counts as a failure.
            if (data == null || data.getData() == null) {
                onFailure(r, aObj, "unknown error");
                return;
            }
            final Comment comment = (Comment) aObj;
            final int likeCount = data.getData().getLike_count();
            // Example: a stored count of 10 and a returned 11 sets the comment to liked, while a
            // returned 10 or 9 sets it to not liked; the stored count then takes the returned
            // value.
            comment.setIs_like(likeCount > comment.getLike_count() ? 1 : 0);
            comment.setLike_count(likeCount);

            ToastUtils.show(comment.getIs_like() == 1 ? "点赞成功" : "已取消点赞");
            // Observers receive the Comment object itself rather than an UpdateType.
            notifyObservers(comment);
        }

        // 处理相关推荐数据
        else if (TextUtils.equals(ObjectUtils.toSafeString(aObj), this.relatedTag)) {
            final ServerArticleDetailRelatedData d = JsonUtils.fromJson(aBody, ServerArticleDetailRelatedData.class);
            // A failed parse, a non-success code or missing data ends related handling without any
            // notice.
            if (d == null || d.getCode() != ApiConfig.SUCCESS_CODE) {
                return;
            }
            final ServerArticleDetailRelatedData.DataBean data = d.getData();
            if (data == null) {
                return;
            }

            // 如果还没有文章地址，则更新“详情”数据
            if (TextUtils.isEmpty(this.article.getUrl())) {
                // The article's fields are overwritten from the reply only while its URL is empty;
                // the jump URL becomes its URL, so later replies leave these fields alone.
                this.article.setTitle(data.getPost_title());
                this.article.setDesc(data.getShare_info().getDesc());
                this.article.setImage(data.getShare_info().getImage());
                this.article.setSource(data.getPost_source());
                this.article.setTime(data.getPublished_time());
                this.article.setComment(data.getComment_count());
                this.article.setUrl(data.getJump_url());
                this.article.setShare_url(data.getShare_info().getUrl());

                // 更新“详情”数据
                notifyObservers(UpdateType.ID_DETAIL);
            }

            // 相关推荐列表
            final List<ServerArticleDetailRelatedData.DataBean.RelativeListBean> relativeList = data.getRelative_list();
            if (relativeList == null) {
                return;
            }
            final List<Article> list = new ArrayList<>();
            Article item;

            for (ServerArticleDetailRelatedData.DataBean.RelativeListBean bean : relativeList) {
                // Related articles inherit this article's classify id, and the entry's recommended
                // value is passed as the last argument.
                item = new Article(bean.getId(), this.article.getClassify_id(),
                        bean.getPost_title(), bean.getShare_info().getDesc(), bean.getShare_info().getImage(),
                        bean.getPost_source(), bean.getPublished_time(), bean.getComment_count(), bean.getJump_url(),
                        bean.getShare_info().getUrl(), bean.getRecommended());
                list.add(item);
            }
            // The results are appended to whatever earlier calls left, and RELATED is sent even
            // for an empty list.
            this.relatedList.addAll(list);

            // 更新“相关推荐”数据
            notifyObservers(UpdateType.RELATED);
        }

        // 处理评论列表
        else if (TextUtils.equals(ObjectUtils.toSafeString(aObj), this.commentTag)) {
            final ServerArticleCommentData d = JsonUtils.fromJson(aBody, ServerArticleCommentData.class);
            if (d == null || d.getCode() != ApiConfig.SUCCESS_CODE) {
                // Routing a bad reply through onFailure with the comment tag undoes the page step
                // and allows another load.
                onFailure(r, aObj, "unknown error");
                return;
            }
            final List<ServerArticleCommentData.DataBean> data = d.getData();

            // 如果数据为空
            if (CollectionUtils.isEmpty(data)) {
                // No observer is told that the list has ended, and nextPage is not rolled back.
                this.commentState = 2;// 状态：全部
                return;
            }
            final List<Comment> list = new ArrayList<>();
            // After a publish, needRefresh forces a flush. Without one, a page 0 reply (nextPage
            // now 1) flushes only if comments are already held, so a first load never clears
            // anything.
            final boolean needFlush = this.needRefresh || (this.nextPage == 1 && !CollectionUtils.isEmpty(this.commentList));

            if (needFlush) {
                this.commentIds.clear();
                this.commentList.clear();
            }
            Comment item;

            for (ServerArticleCommentData.DataBean bean : data) {
                // Duplicate ids are skipped whether they were seen on earlier pages or earlier in
                // this page.
                if (this.commentIds.contains(bean.getId())) {
                    continue;
                }
                this.commentIds.add(bean.getId());

                item = new Comment(bean.getId(), bean.getFull_name(), bean.getUser_avatar(), bean.getLike_count(),
                        bean.getIs_like(), bean.getCreate_time(), bean.getContent());
                list.add(item);
            }
            // Example: 15 returned entries that are all new give a size of 15, and the log reports
            // 0 filtered.
            this.commentChangeSize = list.size();

            Logger.debug(TAG, "本次过滤掉" + (data.size() - this.commentChangeSize) + "条评论");

            if (commentChangeSize > 0) {
                this.commentList.addAll(list);
            }
            // 重置“评论”相关属性
            this.commentState = 0;
            // The state reopens whether or not anything was added, but observers hear nothing when
            // the count is 0.
            this.needRefresh = false;

            Logger.debug(TAG, " mNextPage = " + this.nextPage + ", Current CommentList = " + list
                    + ", mCommentChangeSize = " + this.commentChangeSize);

            if (this.commentChangeSize > 0) {
                // 更新“评论总数”数据
                if (this.commentList.size() > this.article.getComment()) {
                    // The displayed count is raised, never lowered, when the loaded comments
                    // outnumber it.
                    this.article.setComment(this.commentList.size());
                }

                // 列表只含本次加载的评论
                if (this.commentList.size() == this.commentChangeSize) {
                    // Equal sizes mean the list holds only this page, so observers rebuild it on
                    // COMMENT; a larger list means ADD_COMMENT for the appended tail.
                    notifyObservers(UpdateType.COMMENT);
                }
                // 追加评论
                else {
                    notifyObservers(UpdateType.ADD_COMMENT);
                }

                // 更新“发布评论”数据
                if (needFlush) {
                    // Sent after any flush, whether it was caused by a publish or by a page 0
                    // reload.
                    notifyObservers(UpdateType.PUBLISH_COMMENT);
                }
            }
        }
    }

    @Override
    public void onFailure(HttpRequest r, Object aObj, String aMsg) {
        if (aObj instanceof Article) {
            // Publish and like failures only show a toast and change no paging state.
            ToastUtils.show("评论失败 error =" + aMsg);
            return;
        }
        if (aObj instanceof Comment) {
            ToastUtils.show("操作失败 error = " + aMsg);
            return;
        }

        // 处理相关推荐数据
        final String failureTag = ObjectUtils.toSafeString(aObj);
        // A related failure is ignored: nothing is shown and no state changes.
        if (TextUtils.equals(failureTag, this.relatedTag)) {
            // do nothing
        }

        // 处理评论列表
        else if (TextUtils.equals(failureTag, this.commentTag)) {
            // Stepping back makes the next loadComments ask for the failed page again; a failure
            // under a renamed old tag does not reach here.
            this.nextPage--;
            this.commentState = 0;
            this.needRefresh = false;
        }
    }

    /**
     * @Class: UpdateType
     * @Description: 文章-“详情”数据更新枚举类
     */
    public enum UpdateType {
        /**
         * Constants sent to observers to say which data changed; this screen tracks no play count,
         * so there is no LOOK value here.
         */
        RELATED,
        COMMENT,
        ADD_COMMENT,
        ID_DETAIL,
        PUBLISH_COMMENT
    }
}
