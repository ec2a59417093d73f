/*
 * Drives the user-center screen. It finds its views under the root view, sends every tap to one
 * click handler, and fills the profile, account counts and sign-in chip row from the user held by
 * UserInfoManager. The constructor binds views, then listeners, then data, and each step relies on
 * fields the previous one assigned. The page observes both UserInfoManager and a TaskCenterModel
 * until onLoadFinish. Their notices either rebuild the sign chips or redraw the user fields, and
 * becoming visible asks UserInfoManager to fetch the user info again.
 */
package com.welsadex.news.ui.page;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.MoorActivity;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.tools.ShareHelper;
import com.welsadex.news.ui.activity.BillActivity;
import com.welsadex.news.ui.activity.LoginActivity;
import com.welsadex.news.ui.activity.MyDataActivity;
import com.welsadex.news.ui.activity.MyOrdersActivity;
import com.welsadex.news.ui.activity.SetFontActivity;
import com.welsadex.news.ui.activity.SettingActivity;
import com.welsadex.news.ui.activity.TaskCenterActivity;
import com.welsadex.news.ui.adapter.holder.ChipSnViewHolder;
import com.welsadex.news.ui.model.TaskCenterModel;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页-Page层
 */
public class UserCenterPage extends BasePage implements View.OnClickListener, Observer {
    public static final String TAG = UserCenterPage.class.getName();

    /**
     * 基础信息部分
     */
    private View infoLayout;
    private ImageView headerImage;
    private TextView nameText;
    private View idLayout;
    private TextView idText;

    /**
     * 账户信息部分
     */
    private View accountLayout;
    private View coinLayout;
    private TextView coinText;
    private View coinHistoryLayout;
    private TextView coinHistoryText;
    private View orderCountLayout;
    private TextView orderCountText;

    /**
     * 推荐广告
     */
    private View recommendBuyLayout;
    private View recommendTaskLayout;

    /**
     * 更多操作
     */
    private View recommendDetailLogLayout;

    /**
     * 签到信息
     */
    private View signLayout;
    private TextView signTipsText;
    private LinearLayout signContainer;
    /**
     * One holder per entry of TaskCenterModel.signCoins, in the same order as the chips added to
     * signContainer. refreshSignState styles each one by comparing its index with the user's
     * signed-day count.
     */
    private List<ChipSnViewHolder> signHolders;


    /**
     * 菜单部分
     */
    private View menuSayLayout;
    private View menuFontLayout;
    private View menuScoreLayout;
    private View menuShareLayout;
    private View menuOrderLayout;
    private View menuSetLayout;

    /**
     * Created in initData and observed until onLoadFinish. Its SIGN_LIST notice makes onChanged
     * rebuild the sign chips.
     */
    private TaskCenterModel taskModel;

    /**
     * The order matters. bindListeners calls setOnClickListener on views that bindViews looked up,
     * and initData writes into those views and registers this page as an observer.
     */
    public UserCenterPage(FragmentActivity activity, View rootView) {
        super(activity, rootView);
        bindViews();
        bindListeners();
        initData();
    }

    /**
     * Every id looked up here must exist in the layout, because bindListeners calls
     * setOnClickListener on each of these views with no null check.
     */
    private void bindViews() {
        // 基础信息
        infoLayout = rootView.findViewById(R.id.main_user_page_base_info_ll);
        headerImage = (ImageView) rootView.findViewById(R.id.main_user_page_base_info_header_iv);
        nameText = (TextView) rootView.findViewById(R.id.main_user_page_base_info_name_tv);
        idLayout = rootView.findViewById(R.id.main_user_page_base_info_id_ll);
        idText = (TextView) rootView.findViewById(R.id.main_user_page_base_info_id_tv);

        // 账户信息
        accountLayout = rootView.findViewById(R.id.main_user_page_account_ll);
        coinText = (TextView) rootView.findViewById(R.id.main_user_page_account_coin_tv);
        coinHistoryText = (TextView) rootView.findViewById(R.id.main_user_page_account_coin_history_tv);
        orderCountText = (TextView) rootView.findViewById(R.id.main_user_page_account_order_count_tv);

        coinLayout = rootView.findViewById(R.id.main_user_page_account_coin_ll);
        coinHistoryLayout = rootView.findViewById(R.id.main_user_page_account_coin_history_ll);
        orderCountLayout = rootView.findViewById(R.id.main_user_page_account_order_count_ll);

        // 推荐广告
        recommendBuyLayout = rootView.findViewById(R.id.main_user_page_recommend_buy_ll);
        recommendTaskLayout = rootView.findViewById(R.id.main_user_page_recommend_task_ll);

        // 更多操作
        recommendDetailLogLayout = rootView.findViewById(R.id.main_user_page_recommend_detail_log_ll);

        // 签到
        signLayout = rootView.findViewById(R.id.main_user_page_sign_ll);
        signTipsText = (TextView) rootView.findViewById(R.id.main_user_page_sign_tips_tv);
        signContainer = (LinearLayout) rootView.findViewById(R.id.main_user_page_sign_num_ll);

        // 菜单
        menuSayLayout = rootView.findViewById(R.id.main_user_page_menu_say_ll);
        menuFontLayout = rootView.findViewById(R.id.main_user_page_menu_font_ll);
        menuScoreLayout = rootView.findViewById(R.id.main_user_page_menu_score_ll);
        menuShareLayout = rootView.findViewById(R.id.main_user_page_menu_share_ll);
        menuOrderLayout = rootView.findViewById(R.id.main_user_page_menu_order_ll);
        menuSetLayout = rootView.findViewById(R.id.main_user_page_menu_set_ll);

        UiUtils.setStatusBarMode(rootView.findViewById(R.id.status_bar_bg_view), false);
    }

    /**
     * All clickable areas share this page as their listener, so onClick tells them apart by view
     * id.
     */
    private void bindListeners() {
        // 基础信息
        infoLayout.setOnClickListener(this);
        // 账户信息
        accountLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        coinHistoryLayout.setOnClickListener(this);
        orderCountLayout.setOnClickListener(this);
        // 推荐广告
        recommendBuyLayout.setOnClickListener(this);
        recommendTaskLayout.setOnClickListener(this);
        // 更多操作
        recommendDetailLogLayout.setOnClickListener(this);
        // 签到
        signLayout.setOnClickListener(this);
        // 菜单
        menuSayLayout.setOnClickListener(this);
        menuFontLayout.setOnClickListener(this);
        menuScoreLayout.setOnClickListener(this);
        menuShareLayout.setOnClickListener(this);
        menuOrderLayout.setOnClickListener(this);
        menuSetLayout.setOnClickListener(this);
    }

    /**
     * User fields are drawn first, from whatever UserInfoManager holds now. signHolders must be
     * created before initSignViews clears and fills it. The page starts observing taskModel before
     * loadSignList, so a SIGN_LIST notice reaches onChanged even if the load reports at once.
     */
    private void initData() {
        refreshUserInfo();
        signHolders = new ArrayList<>();
        initSignViews();
        refreshSignState();
        UserInfoManager.getInstance().addObserver(this);

        taskModel = new TaskCenterModel();
        taskModel.addObserver(this);
        taskModel.loadSignList();
    }

    /**
     * Rebuilds the chip row from scratch. Clearing both the holder list and the container first
     * means a repeat call, as after each SIGN_LIST notice, does not double the chips. Each chip
     * gets width 0 and weight 1, so the row splits its width evenly: with 7 coin entries, each
     * chip takes a seventh.
     */
    private void initSignViews() {
        signHolders.clear();
        signContainer.removeAllViews();
        for (int i = 0; i < TaskCenterModel.signCoins.length; i++) {
            View v = View.inflate(activity, R.layout.chip_sign_num, null);
            signContainer.addView(v);
            // The cast holds because addView into a LinearLayout gives the child
            // LinearLayout.LayoutParams. A view inflated with a null parent has no layout params
            // before that call, so this read must come after addView.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            v.setLayoutParams(lp);

            // Each holder is given the coin value at the same index as its chip.
            ChipSnViewHolder holder = new ChipSnViewHolder(v, TaskCenterModel.signCoins[i]);
            signHolders.add(holder);
        }
    }

    /**
     * Only the VISIBLE state triggers a fetch, so user info is requested again each time the page
     * is shown. Every state is still passed to the base class first.
     */
    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == View.VISIBLE) {
            UserInfoManager.getInstance().fetchUserInfo();
        }
    }

    /**
     * Most entries open their target only when LoginActivity.startIfNotLoggedIn returns false. The
     * shop, say, font, share and settings entries open with no such check. Several ids share a
     * target: coin, coin history and detail log open BillActivity; order count and the order menu
     * open MyOrdersActivity; the task banner and the sign row open TaskCenterActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 基础信息
            case R.id.main_user_page_base_info_ll:
                // 跳转到我的资料页
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    UiUtils.startActivity(activity, MyDataActivity.class);
                }
                break;
            // 账户信息
            case R.id.main_user_page_account_ll:
                // Tapping the account area itself only calls startIfNotLoggedIn. Nothing else is
                // opened from here whether or not that call starts login.
                LoginActivity.startIfNotLoggedIn(activity);
                break;
            case R.id.main_user_page_account_coin_ll:
            case R.id.main_user_page_account_coin_history_ll:
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    UiUtils.startActivity(activity, BillActivity.class);
                }
                break;
            case R.id.main_user_page_account_order_count_ll:
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    UiUtils.startActivity(activity, MyOrdersActivity.class);
                }
                break;
            // 推荐广告
            case R.id.main_user_page_recommend_buy_ll:
                // The shop is opened by an action string passed to UiUtils.startActivity rather
                // than by an activity class.
                UiUtils.startActivity(activity, "com.welsadex.news.TO_SHOP");
                break;
            case R.id.main_user_page_recommend_task_ll:
            case R.id.main_user_page_sign_ll:
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    UiUtils.startActivity(activity, TaskCenterActivity.class);
                }
                break;
            // 更多操作
            case R.id.main_user_page_recommend_detail_log_ll:
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    // 阅读资金日志
                    UiUtils.startActivity(activity, BillActivity.class);
                }
                break;
            // 菜单
            case R.id.main_user_page_menu_say_ll:
                // 说两句
                UiUtils.startActivity(activity, MoorActivity.class);
                break;
            case R.id.main_user_page_menu_font_ll:
                // 字号设置
                UiUtils.startActivity(activity, SetFontActivity.class);
                break;
            case R.id.main_user_page_menu_score_ll:
                break;
            case R.id.main_user_page_menu_share_ll:
                // 分享
                ShareHelper.shareApp(activity);
                break;
            case R.id.main_user_page_menu_order_ll:
                if (!LoginActivity.startIfNotLoggedIn(activity)) {
                    // 我的订单
                    UiUtils.startActivity(activity, MyOrdersActivity.class);
                }
                break;
            case R.id.main_user_page_menu_set_ll:
                UiUtils.startActivity(activity, SettingActivity.class);
                break;
        }
    }

    /**
     * A notice equal by identity to TaskCenterModel.UpdateType.SIGN_LIST rebuilds the chips and
     * then restyles them. Any notice carrying a UserInfoManager redraws the user fields and
     * restyles the chips, because the signed-day count is read from the user info. Every other
     * argument is ignored.
     */
    @Override
    public void onChanged(Object which) {
        if (which == TaskCenterModel.UpdateType.SIGN_LIST) {
            initSignViews();
            refreshSignState();
        } else if (which instanceof UserInfoManager) {
            refreshUserInfo();
            refreshSignState();
        }
    }

    /**
     * When logged in, this shows the user's icon, name, id and three counts, with the name passed
     * through ObjectUtils.toSafeString. When logged out, it shows a login prompt and the default
     * icon, hides the id row and puts "--" in each count, so values from a previous login do not
     * stay on screen.
     */
    private void refreshUserInfo() {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            ImageLoader.load(headerImage, userInfo.getIcon());
            nameText.setText(ObjectUtils.toSafeString(userInfo.getName()));
            idLayout.setVisibility(View.VISIBLE);
            idText.setText(String.valueOf(userInfo.getId()));
            coinText.setText(String.valueOf(userInfo.getCoin()));
            coinHistoryText.setText(String.valueOf(userInfo.getCoinHistory()));
            orderCountText.setText(String.valueOf(userInfo.getOrderCount()));
        } else {
            nameText.setText("请登录");
            headerImage.setImageResource(R.mipmap.user_default_icon);
            idLayout.setVisibility(View.GONE);
            coinText.setText("--");
            coinHistoryText.setText("--");
            orderCountText.setText("--");
        }
    }

    /**
     * The signed-day count is 0 when logged out. For example, a count of 3 makes chips 0 to 2 red,
     * chip 3 white-stroked and chips 4 onward gray. A count of 0 strokes only chip 0, and a count
     * at or above the number of chips makes every chip red.
     */
    private void refreshSignState() {
        int count = 0;
        if (UserInfoManager.getInstance().isLoggedIn()) {
            count = UserInfoManager.getInstance().getUserInfo().getSignedDays();
        }
        for (int i = 0; i < signHolders.size(); i++) {
            ChipSnViewHolder holder = signHolders.get(i);
            if (i < count) {
                holder.showRedStyle();
            } else if (i == count) {
                holder.showWhiteStrokeStyle();
            } else {
                holder.showGrayStyle();
            }
            // The first chip loses its left side and the last its right side. With a single chip
            // only the left side is cleared, because the first branch wins.
            if (i == 0) {
                holder.clearLeftSides();
            } else if (i == signHolders.size() - 1) {
                holder.clearRightSides();
            }
        }
        // The "signed" tip shows only when logged in and isSigned equals exactly 1. Any other
        // value shows the not-signed tip.
        if (UserInfoManager.getInstance().isLoggedIn() && UserInfoManager.getInstance().getUserInfo().getIsSigned() == 1) {
            signTipsText.setText("今日已签到");
        } else {
            signTipsText.setText("您今日还没签到");
        }
    }

    /**
     * Unregisters from both subjects registered in initData, so later notices no longer touch this
     * page's views.
     */
    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        UserInfoManager.getInstance().removeObserver(this);
        taskModel.removeObserver(this);
    }
}
