/*
 * A tabbed news page that keeps a row of radio buttons inside a horizontal scroll view in step
 * with a ViewPager holding one fragment per category. The constructor runs initViews, setListeners
 * and registerListener in that order, so a subclass must assign scrollView, radioGroup, viewPager
 * and noNetView in initViews before any listener is attached. refreshPage rebuilds everything from
 * the category list: loadClassifyState fills classifies and currentIndex, the buttons are inflated
 * again, and the old fragments are removed before new ones are created. currentIndex is the shared
 * selection: checking a tab moves the pager, swiping the pager checks the tab, and both then
 * center the tab.
 */
package com.welsadex.news.ui.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsadex.frame.Observer;
import com.welsadex.frame.ThreadUtils;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.adapter.MainFragmentNewsAdapter;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新闻模块父页面
 */

public abstract class BaseNewsPage extends BasePage
        implements ViewPager.OnPageChangeListener,View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,Observer{
    protected HorizontalScrollView scrollView;
    protected RadioGroup radioGroup;
    protected ViewPager viewPager;
    protected View noNetView;
    /**
     * 用于存取, 载入页面时分类有没有改变
     */
    protected String classifyKey;

    /**
     * Also serves as the checked RadioButton id, because addClassifyButtons gives each button its
     * position as id; checking the third tab gives checkedId 2, so currentIndex becomes 2.
     */
    protected int currentIndex; //标记的片段索引
    /**
     * After refreshPage, radioButtons and fragments both hold one entry per category at the same
     * index as classifies.
     */
    protected List<RadioButton> radioButtons = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<Classify> classifies;
    protected MainFragmentNewsAdapter pagerAdapter;

    /**
     * Posted with a delay by refreshPage because a freshly added button has not been measured yet,
     * and scrollToButton does nothing while the measured width is 0; the bound is checked again
     * because the list may have been rebuilt in the meantime.
     */
    private Runnable scrollRunnable = new Runnable() {   //滚动到当前选中的Tab
        @Override
        public void run() {
            if (radioButtons != null && currentIndex < radioButtons.size()) {
                scrollToButton(radioButtons.get(currentIndex));
            }
        }
    };

    public BaseNewsPage(FragmentActivity activity, View rootView) {
        super(activity, rootView);
        initViews();

        setListeners();

        registerListener();
    }

    /**
     * init Views
     */
    protected abstract void initViews();

    /**
     * 加载分类状态
     */
    protected void loadClassifyState(){}

    /**
     * 设置监听
     */
    protected void setListeners(){
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        noNetView.setOnClickListener(this);
    }

    /**
     * 注册监听分类数据变化
     */
    protected void registerListener() {
        // Category loads report back through onChanged in the subclasses; onLoadFinish removes
        // this observer again.
        ClassifyManager.getInstance().addObserver(this);
    }

    /**
     * 刷新页面
     */
    protected void refreshPage(){
        // Must run first, because addClassifyButtons and setupPager both read classifies and
        // currentIndex.
        loadClassifyState();
        addClassifyButtons();
        setupPager();
        // Only a non-zero index is scrolled to, after the row has had time to be laid out.
        if (currentIndex > 0) {
            ThreadUtils.MAIN_HANDLER.postDelayed(scrollRunnable, 200);
        }
    }

    /**
     * 添加分类按钮
     */
    private void addClassifyButtons() {
        radioButtons.clear();
        radioGroup.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < classifies.size(); i++) {
            // Inflated without a parent, the button has no layout params until addView gives it
            // the group's defaults, so getLayoutParams below must come after addView; the height
            // is then stretched to fill the group.
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_main_classify_rb, null);
            rb.setId(i);
            rb.setText(classifies.get(i).getName());
            // The button is marked checked before it is added, so the group takes it as its
            // checked button.
            rb.setChecked(i == currentIndex);

            radioButtons.add(rb);
            radioGroup.addView(rb);

            ViewGroup.LayoutParams params = rb.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rb.setLayoutParams(params);
        }
    }

    /**
     * 初始化数据
     */
    private void setupPager() {
        // 添加Fragment
        clearFragments();
        // createFragment is given the position, so fragment i matches classifies.get(i).
        for (int i = 0; i < classifies.size(); i++) {
            fragments.add(createFragment(i));
        }

        // A new adapter is built on every refresh. clearFragments took the old fragments out of the
        // FragmentManager, so the pager shows the current fragments list.
        pagerAdapter = new MainFragmentNewsAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Restores the saved selection on the new adapter.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * clear fragments and release fragment
     */
    protected void clearFragments() {
        // Left in the FragmentManager, an old fragment would be found again by its position's tag
        // and shown in place of the new one.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        // The commit runs at once, so the removal is finished before setupPager builds the new
        // adapter; the state-loss variant lets it run after the activity's state has been saved.
        transaction.commitNowAllowingStateLoss();
        fragments.clear();
    }

    /**
     * 创建 fragment
     *
     * @param index position
     */
    protected abstract Fragment createFragment(int index);

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId equals the position, because button ids were set to their index.
        currentIndex = checkedId;
        onTabChecked();
        // Both bound checks skip an index beyond the current lists, for example while the lists
        // are being rebuilt.
        if (currentIndex < radioButtons.size()) {
            scrollToButton(radioButtons.get(currentIndex));
        }
        if (currentIndex < fragments.size()) {
            // When this changes the page, onPageSelected runs, finds the button already checked
            // and only scrolls, so the two listeners do not call each other endlessly.
            viewPager.setCurrentItem(checkedId);
        }
    }

    /**
     * tab被选中时触发
     */
    protected void onTabChecked(){}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        onTabSelected();
        if (currentIndex < radioButtons.size()) {
            RadioButton radioButton = radioButtons.get(currentIndex);
            // Checking an unchecked button fires onCheckedChanged, which does the scrolling; an
            // already checked button is scrolled to directly.
            if (!radioButton.isChecked()) {
                radioButton.setChecked(true);
            } else {
                scrollToButton(radioButton);
            }
        }
    }

    /**
     * page 被选中时触发
     */
    protected void onTabSelected(){}

    /**
     * 将选中的按钮滚动到居中位置
     *
     * @param radioButton currentSelect
     */
    protected void scrollToButton(RadioButton radioButton) {
        int frameWidth = radioButton.getMeasuredWidth();
        // A button that has not been measured has no position to center on yet.
        if (frameWidth == 0) {
            return;
        }
        int frameLeft = radioButton.getLeft();
        int screenWidth = scrollView.getMeasuredWidth();
        // The scroll that puts the button's middle at the view's middle: left 500, width 120 and
        // view width 720 give 500 + 60 − 360 = 200.
        int offset = frameLeft + frameWidth / 2 - screenWidth / 2;
        scrollView.smoothScrollTo(offset,0);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onLoadStart() {
        // Records the current category list as a string, so a subclass's onRetry can tell whether
        // the categories changed while the page was away.
        classifyKey = ObjectUtils.toSafeString(classifies);
    }

    @Override
    public void onLoadFinish() {
        // After this the page no longer receives category updates.
        ClassifyManager.getInstance().removeObserver(this);
    }
}
