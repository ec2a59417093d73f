/*
 * Article variant of the tabbed news page, showing the user's selected article categories, each
 * backed by an ArticleFragment that receives its position under "index_key". At construction it
 * either starts loading the article categories or, when they are already cached in
 * ClassifyManager, builds the page at once; a later ARTICLE_CLASSIFY update rebuilds it, and
 * ARTICLE_CLASSIFY_ERROR shows the no-network view. Each tab change writes the index back to
 * ClassifyManager and asks the current fragment to refresh if stale. An extra edit button opens
 * ClassifyEditActivity once the categories exist.
 */
package com.welsadex.news.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import com.welsadex.news.R;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.activity.ClassifyEditActivity;
import com.welsadex.news.ui.fragment.ArticleFragment;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;

public class MainArticlePage extends BaseNewsPage {
    private View classifyEditView;

    public MainArticlePage(FragmentActivity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void initViews() {
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.main_article_page_scroll_view);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.main_article_page_radio_group);
        viewPager = (ViewPager) rootView.findViewById(R.id.main_article_page_view_pager);
        classifyEditView = rootView.findViewById(R.id.main_article_page_classify_edit_view);

        UiUtils.fitStatusBar(rootView.findViewById(R.id.status_bar_bg_view));

        noNetView = rootView.findViewById(R.id.main_base_news_page_no_net_ll);
        noNetView.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // classifyEditView was found in initViews, which the base constructor runs before
        // setListeners.
        classifyEditView.setOnClickListener(this);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // The observer is already registered by the super call, so the result of this load reaches
        // onChanged.
        if(CollectionUtils.isEmpty(ClassifyManager.getInstance().getSelectedArticleClassifies())){
            ClassifyManager.getInstance().loadArticleClassifies();
        }else{
            refreshPage();
        }
    }



    @Override
    public void onChanged(Object data) {
        if(data instanceof ClassifyManager.UpdateType){
            if(data == ClassifyManager.UpdateType.ARTICLE_CLASSIFY){
                // A successful load hides any earlier error view before rebuilding.
                noNetView.setVisibility(View.GONE);
                refreshPage();
            }else if(data == ClassifyManager.UpdateType.ARTICLE_CLASSIFY_ERROR){
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRetry() {
        // Returns until onLoadStart has recorded a key and categories exist.
        if (TextUtils.isEmpty(classifyKey) || classifies.isEmpty()) {
            return;
        }

        // A different string means the category list changed while the page was away, for example
        // after editing, so the whole page is rebuilt.
        if (!ObjectUtils.toSafeString(classifies).equals(classifyKey)) {
            refreshPage();
        } else if (!radioButtons.isEmpty()) {
            // 判断当前位置有无变化
            if (currentIndex != ClassifyManager.getInstance().getSelectedIndex()) {
                // The index was changed elsewhere; checking its button fires onCheckedChanged,
                // which moves the pager and scrolls the tab.
                currentIndex = ClassifyManager.getInstance().getSelectedIndex();
                radioButtons.get(currentIndex).setChecked(true);
            } else {
                scrollToButton(radioButtons.get(currentIndex));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(noNetView == v){
            noNetView.setVisibility(View.GONE);
            // A tap on the error view reloads only while no categories are loaded yet.
            if(CollectionUtils.isEmpty(classifies)){
                ClassifyManager.getInstance().loadArticleClassifies();
            }
        } else if (v == classifyEditView) {
            if(CollectionUtils.isEmpty(classifies)){
                ToastUtils.show("正在初始化分类");
                ClassifyManager.getInstance().loadArticleClassifies();
            }else{
                activity.startActivity(new Intent(activity, ClassifyEditActivity.class));
            }
        }
    }

    @Override
    protected void loadClassifyState() {
        classifies = ClassifyManager.getInstance().getSelectedArticleClassifies();
        currentIndex = ClassifyManager.getInstance().getSelectedIndex();
    }

    @Override
    protected void clearFragments() {
        //release fragment
        for (Fragment fragment : fragments) {
            // Each ArticleFragment is released before the base class removes it from the
            // FragmentManager.
            if (fragment instanceof ArticleFragment) {
                ((ArticleFragment) fragment).release();
            }
        }
        super.clearFragments();
    }

    @Override
    protected Fragment createFragment(int index) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index_key", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onTabChecked() {
        // A tab check and a page swipe get the same handling.
        onTabSelected();
    }

    @Override
    protected void onTabSelected() {
        ClassifyManager.getInstance().setSelectedIndex(currentIndex);
        // The instanceof test is false for null, so a missing fragment is skipped.
        Fragment fragment = CollectionUtils.safeGet(fragments, currentIndex);
        if (fragment instanceof ArticleFragment) {
            ((ArticleFragment) fragment).refreshIfStale();
        }
    }
}
