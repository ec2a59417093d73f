/*
 * Video variant of the tabbed news page: it shows every video category, keeps its own selected
 * video index in ClassifyManager, and backs each category with a VideoFragment. The category row
 * is hidden in initViews, so the user moves between categories only by swiping, though the buttons
 * are still built and kept in step. Playback follows the page: every tab change calls syncPlayer
 * on every fragment, onLoadStart pauses them, and hiding the page with GONE stops them. Unlike the
 * article page, onRetry never rebuilds and only brings the selected index back in line.
 */
package com.welsadex.news.ui.page;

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
import com.welsadex.news.ui.fragment.VideoFragment;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.UiUtils;

public class MainVideoPage extends BaseNewsPage {

    public MainVideoPage(FragmentActivity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void initViews() {
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.main_base_news_page_scroll_view);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.main_base_news_page_radio_group);
        viewPager = (ViewPager) rootView.findViewById(R.id.main_base_news_page_view_pager);

        UiUtils.fitStatusBar(rootView.findViewById(R.id.status_bar_bg_view));

        noNetView = rootView.findViewById(R.id.main_base_news_page_no_net_ll);
        noNetView.setVisibility(View.GONE);

        // 先隐藏视频分类
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(noNetView == v){
            noNetView.setVisibility(View.GONE);
            if(CollectionUtils.isEmpty(classifies)){
                ClassifyManager.getInstance().loadVideoClassifies();
            }
        }
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // The super call has registered the observer first, so VIDEO_CLASSIFY arrives in onChanged
        // once this load ends.
        if (CollectionUtils.isEmpty(ClassifyManager.getInstance().getVideoClassifies())) {
            ClassifyManager.getInstance().loadVideoClassifies();
        } else {
            refreshPage();
        }
    }

    @Override
    public void onChanged(Object data) {
        if(data instanceof ClassifyManager.UpdateType){
            // An error shows the no-network view, whose click handler reloads only while
            // classifies is still empty.
            if(data == ClassifyManager.UpdateType.VIDEO_CLASSIFY){
                refreshPage();
            }else if(data == ClassifyManager.UpdateType.VIDEO_CLASSIFY_ERROR){
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadClassifyState() {
        classifies = ClassifyManager.getInstance().getVideoClassifies();
        currentIndex = ClassifyManager.getInstance().getSelectedVideoIndex();
    }

    @Override
    protected void clearFragments() {
        // release video
        for (Fragment fragment : fragments) {
            if (fragment instanceof VideoFragment) {
                ((VideoFragment) fragment).release();
            }
        }
        super.clearFragments();
    }

    @Override
    protected Fragment createFragment(int index) {
        VideoFragment fragment = new VideoFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index_key", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onTabChecked() {
        onTabSelected();
    }

    @Override
    protected void onTabSelected() {
        ClassifyManager.getInstance().setSelectedVideoIndex(currentIndex);
        // All fragments are synced, not only the selected one.
        for (Fragment fragment : fragments) {
            if (fragment instanceof VideoFragment) {
                ((VideoFragment) fragment).syncPlayer();
            }
        }
        Fragment fragment = CollectionUtils.safeGet(fragments, currentIndex);
        if (fragment instanceof VideoFragment) {
            ((VideoFragment) fragment).refreshIfStale();
        }
    }

    @Override
    public void onRetry() {
        // Returns until onLoadStart has recorded a key and categories exist.
        if (TextUtils.isEmpty(classifyKey) || classifies.isEmpty()) {
            return;
        }

        if (radioButtons.isEmpty()) {
            return;
        }

        // The stored video index may have changed while the page was away; checking its button
        // moves the pager through onCheckedChanged.
        if (currentIndex != ClassifyManager.getInstance().getSelectedVideoIndex()) {
            currentIndex = ClassifyManager.getInstance().getSelectedVideoIndex();
            radioButtons.get(currentIndex).setChecked(true);
        } else {
            scrollToButton(radioButtons.get(currentIndex));
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();

        // Every fragment pauses its playback when the page starts loading.
        for (Fragment fragment : fragments) {
            if (fragment instanceof VideoFragment) {
                ((VideoFragment) fragment).pausePlayback();
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);

        // Only GONE stops playback; INVISIBLE leaves it to the pause in onLoadStart.
        if (state == View.GONE) {
            // stop playback
            for (Fragment fragment : fragments) {
                if (fragment instanceof VideoFragment) {
                    ((VideoFragment) fragment).stopPlayback();
                }
            }
        }
    }
}
