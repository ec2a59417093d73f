package com.welsadex.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.frame.UiStateCallback;
import com.welsadex.news.ui.page.MainArticlePage;
import com.welsadex.news.ui.page.ShopPage;
import com.welsadex.news.ui.page.UserCenterPage;
import com.welsadex.util.StringHelper;
import com.welsadex.util.UiUtils;

/**
 * 主界面：底部四个标签（首页、视频、商城、我的），每个标签一个页面
 */
public class MainActivity extends BaseAppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * startWithExtra 带来的内容ID（int）
     */
    public static final String EXTRA_CONTENT_ID = "com.welsadex.news.EXTRA_CONTENT_ID";

    private static final int[] TAB_IDS = {R.id.main_tab_article, R.id.main_tab_video, R.id.main_tab_shop, R.id.main_tab_user};
    private static final int[] CONTAINER_IDS = {R.id.main_article_container, R.id.main_video_container,
            R.id.main_shop_container, R.id.main_user_container};
    /**
     * 切换到对应标签的动作，下标与 TAB_IDS 相同
     */
    private static final String[] TAB_ACTIONS = {"com.welsadex.news.TO_NEWS_ARTICLE", "com.welsadex.news.TO_NEWS_VIDEO",
            "com.welsadex.news.TO_SHOP", null};

    private final UiStateCallback[] pages = new UiStateCallback[TAB_IDS.length];
    private RadioGroup tabGroup;

    public static void startMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * 打开主界面并处理 action，contentId 转为 int 附加到 EXTRA_CONTENT_ID
     */
    public static void startWithExtra(Context context, String action, String contentId) {
        Integer id = StringHelper.parseIntOrNull(contentId);
        context.startActivity(new Intent(context, MainActivity.class).setAction(action)
                .putExtra(EXTRA_CONTENT_ID, id == null ? 0 : id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        pages[0] = new MainArticlePage(this, View.inflate(this, R.layout.page_main_article, (ViewGroup) findViewById(R.id.main_article_container)));
        pages[2] = new ShopPage(this, View.inflate(this, R.layout.page_main_shop, (ViewGroup) findViewById(R.id.main_shop_container)));
        pages[3] = new UserCenterPage(this, View.inflate(this, R.layout.page_main_user, (ViewGroup) findViewById(R.id.main_user_container)));
    }

    @Override
    protected void initListener() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleAction(intent);
    }

    private void handleAction(Intent intent) {
        String action = intent.getAction();
        for (int i = 0; i < TAB_ACTIONS.length; i++) {
            if (TAB_ACTIONS[i] != null && TAB_ACTIONS[i].equals(action)) {
                tabGroup.check(TAB_IDS[i]);
            }
        }
        if ("com.welsadex.news.BACKSTAGE_TO_NEWS_ARTICLE_DETAIL".equals(action)) {
            startActivity(new Intent(this, WebActivity.class).putExtra(WebActivity.EXTRA_ARTICLE_ID, intent.getIntExtra(EXTRA_CONTENT_ID, 0)));
        } else if ("com.welsadex.news.TO_TASK_CENTER".equals(action) && !LoginActivity.startIfNotLoggedIn(this)) {
            UiUtils.startActivity(this, TaskCenterActivity.class);
        } else if ("com.welsadex.news.TO_MY_ORDERS".equals(action)) {
            startActivity(new Intent(this, MyOrdersActivity.class));
        } else if ("com.welsadex.news.BACKSTAGE_TO_SHOP_DETAIL".equals(action)) {
            startActivity(new Intent(this, ShopDetailActivity.class)
                    .putExtra(ShopDetailActivity.EXTRA_COMMODITY_ID, intent.getIntExtra(EXTRA_CONTENT_ID, 0)));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            int state = TAB_IDS[i] == checkedId ? View.VISIBLE : View.GONE;
            findViewById(CONTAINER_IDS[i]).setVisibility(state);
            if (pages[i] != null) {
                pages[i].onStateChanged(state);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (UiStateCallback page : pages) {
            if (page != null) {
                page.onRetry();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (UiStateCallback page : pages) {
            if (page != null) {
                page.onLoadStart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (UiStateCallback page : pages) {
            if (page != null) {
                page.onLoadFinish();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
