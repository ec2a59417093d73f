/*
 * Shows the task center: a sign-in button, a row of daily sign-in cells, and a list of tasks whose
 * buttons either claim a reward or send the user to the screen where the task is done. initData
 * wires the views and then registers this activity as an observer of UserInfoManager,
 * TaskCenterModel and LoginModel. Every later refresh arrives through onChanged, which picks its
 * work from the update object it receives. Sign-in cells are rebuilt from
 * TaskCenterModel.signCoins and restyled from the user's signed-day count, and all three observers
 * are removed again in onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Task;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.news.tools.ShareHelper;
import com.welsadex.news.ui.adapter.TaskCenterAdapter;
import com.welsadex.news.ui.adapter.holder.ChipSnViewHolder;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.news.ui.model.TaskCenterModel;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.Logger;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;
import com.welsadex.view.model.ScrollEnabledGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseAppCompatActivity implements Observer, TiRecyclerView.OnItemChildClickListener {

    public static final String TAG = TaskCenterActivity.class.getName();

    private View closeView;
    private TextView titleView;

    private TextView signView;
    private LinearLayout signNumContainer;
    /**
     * One holder per sign-in cell, in the same order as TaskCenterModel.signCoins;
     * updateSignNumbers styles each holder by its index.
     */
    private List<ChipSnViewHolder> signHolders;

    private TiRecyclerView recyclerView;

    private TaskCenterAdapter adapter;

    private TaskCenterModel model;
    private LoginModel loginModel;

    @Override
    protected void initBeforeView() {
        UiUtils.setupWindow(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        signView = (TextView) findViewById(R.id.task_center_sign_tv);
        signNumContainer = (LinearLayout) findViewById(R.id.task_center_sign_num_ll);
        recyclerView = (TiRecyclerView) findViewById(R.id.task_center_rl);
        UiUtils.fitStatusBarView(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        signView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("任务中心");
        updateSignButton();


        signHolders = new ArrayList<>();
        buildSignNumbers();
        updateSignNumbers();

        // A span count of 1 lays the tasks out as a single column, and scrolling is turned off on
        // this list itself.
        ScrollEnabledGridLayoutManager manager = new ScrollEnabledGridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GrayShallowDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new TaskCenterAdapter();
        recyclerView.setAdapter(adapter);
        // Only taps on a row's confirm button are delivered to onItemChildClick.
        recyclerView.setOnItemChildClickListener(this, R.id.item_task_center_detail_ok_tv);

        model = new TaskCenterModel();
        // Observers are registered before loadTaskList and loadSignList start, so the updates
        // those loads produce reach onChanged.
        UserInfoManager.getInstance().addObserver(this);
        model.addObserver(this);
        model.loadTaskList();
        model.loadSignList();

        // Kept for the WeChat binding task in onItemChildClick; its success update shows the login
        // toast in onChanged.
        loginModel = new LoginModel(this);
        loginModel.addObserver(this);

    }

    /**
     * Clears the holder list and the container first, so calling this again after a SIGN_LIST
     * update never leaves old cells behind.
     */
    private void buildSignNumbers() {
        signHolders.clear();
        signNumContainer.removeAllViews();
        for (int i = 0; i < TaskCenterModel.signCoins.length; i++) {
            View view = View.inflate(this, R.layout.chip_sign_num, null);
            signNumContainer.addView(view);
            // The view is inflated without a parent, so it gets LinearLayout params only from
            // addView; zero width with weight 1 then makes every cell share the row equally.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = 0;
            params.weight = 1.0f;
            view.setLayoutParams(params);
            ChipSnViewHolder holder = new ChipSnViewHolder(view, TaskCenterModel.signCoins[i]);
            signHolders.add(holder);
        }
    }

    /**
     * Cells before the signed-day count are red, the cell at the count is outlined, and later
     * cells are gray. With five cells and 2 signed days, cells 0-1 are red, cell 2 is outlined and
     * cells 3-4 are gray. A logged-out user counts as 0 days, and a count at or past the cell
     * total leaves every cell red.
     */
    private void updateSignNumbers() {
        int signedDays = 0;
        if (UserInfoManager.getInstance().isLoggedIn()) {
            signedDays = UserInfoManager.getInstance().getUserInfo().getSignedDays();
        }
        for (int i = 0; i < signHolders.size(); i++) {
            ChipSnViewHolder holder = signHolders.get(i);
            if (i < signedDays) {
                holder.showRedStyle();
            } else if (i == signedDays) {
                holder.showWhiteStrokeStyle();
            } else {
                holder.showGrayStyle();
            }

            // The first and last flags are set apart from the state. A single cell gets only
            // clearLeftSides.
            if (i == 0) {
                holder.clearLeftSides();
            } else if (i == signHolders.size() - 1) {
                holder.clearRightSides();
            }
        }
    }

    @Override
    public void onChanged(Object data) {
        // Model updates are enum constants compared by identity; the user and login cases are told
        // apart by the type of the object passed.
        if (data == TaskCenterModel.UpdateType.TASK_LIST) {
            adapter.setTasks(model.getTaskList(), model.getOtherTaskList());
        } else if (data == TaskCenterModel.UpdateType.ITEM_GET_SUCCESS) {
            // A successful claim updates only the claimed item rather than reloading the whole
            // list.
            adapter.markClaimed(model.getReceivedItemId());
        } else if (data == TaskCenterModel.UpdateType.SIGN_LIST) {
            buildSignNumbers();
            updateSignNumbers();
        } else if (data instanceof UserInfoManager) {
            updateSignButton();
            updateSignNumbers();
        } else if (data instanceof LoginModel) {
            ToastUtils.show("登录成功");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.task_center_sign_tv:
                // A sign-in request is sent only while the signed flag is not 1, so tapping the
                // button after signing in does nothing.
                if (UserInfoManager.getInstance().getUserInfo().getIsSigned() != 1) {
                    model.signIn();
                }
                break;
        }
    }

    /**
     * A flag value of 1 gives the gray "已签到" look; any other value gives the red "签到" one.
     */
    private void updateSignButton() {
        if (UserInfoManager.getInstance().getUserInfo().getIsSigned() == 1) {
            signView.setTextColor(getResources().getColor(R.color.colorGray));
            signView.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r45);
            signView.setText("已签到");
        } else {
            signView.setTextColor(getResources().getColor(R.color.colorWhite));
            signView.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r45);
            signView.setText("签到");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_task_center;
    }

    @Override
    public void onItemChildClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View childView, int position, float rawX, float rawY) {
        if (childView.getId() != R.id.item_task_center_detail_ok_tv) {
            return;
        }

        Task lTask = adapter.getTask(position);
        Logger.d(TAG, "lTask = " + lTask);
        // A null task from the adapter is logged and the tap is ignored.
        if (lTask == null) {
            return;
        }

        // State 1 claims this row's reward: the position and detail id go to the model, and a
        // successful claim comes back as ITEM_GET_SUCCESS.
        if (lTask.getState() == 1) {
            model.getTaskItem(position, lTask.getDetail_id());
        } else {
            // the task's index in the known task ids decides where the user is sent
            switch (TaskManager.TASK_IDS.indexOf(lTask.getId())) {
                // An index outside these cases, such as -1 for an id not in TASK_IDS, leads to no
                // action.
                case 0:
                case 1:
                case 4:
                case 7:
                case 8:
                case 9:
                    UiUtils.sendAction(this, "com.welsadex.news.TO_NEWS_ARTICLE");
                    MainActivity.startMain(this);
                    break;
                case 2:
                    // The phone-binding screen opens only for a logged-in user with no mobile
                    // number; anyone else, including a logged-out user, only sees the toast. The
                    // WeChat case below follows the same rule with isBindWx.
                    if (UserInfoManager.getInstance().isLoggedIn() && TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getMobile())) {
                        UiUtils.openActivity(this, LoginMobileActivity.class);
                    } else {
                        ToastUtils.show("已绑定,请稍候再来查看");
                    }
                    break;
                case 3:
                    if (UserInfoManager.getInstance().isLoggedIn() && !UserInfoManager.getInstance().getUserInfo().isBindWx()) {
                        loginModel.startWxLogin();
                    } else {
                        ToastUtils.show("已绑定,请稍候再来查看");
                    }
                    break;

                case 5:
                case 10:
                    UiUtils.sendAction(this, "com.welsadex.news.TO_NEWS_VIDEO");
                    MainActivity.startMain(this);
                    break;

                case 11:
                    ShareHelper.shareApp(this);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to UMengManager.
        UMengManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UserInfoManager is reached through getInstance, so it would otherwise keep a reference
        // to this destroyed activity.
        UserInfoManager.getInstance().removeObserver(this);
        model.removeObserver(this);
        loginModel.removeObserver(this);
    }

}
