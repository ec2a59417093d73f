/*
 * Offers WeChat login through LoginModel or a jump to the phone-number page, then waits on
 * UserInfoManager to close itself. startIfNotLoggedIn is the check other pages call before actions
 * that need an account.
 */
package com.welsadex.news.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.UiUtils;

/**
 * 登录界面：微信登录，或转到手机号登录。登录成功后关闭。
 */
public class LoginActivity extends BaseAppCompatActivity implements Observer {

    private LoginModel loginModel;

    /**
     * @return false 已登录; true 未登录, 已打开登录界面
     */
    public static boolean startIfNotLoggedIn(Activity activity) {
        // Returns false without opening anything when a user is already logged in, so callers go
        // on with their action only on false.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            return false;
        }
        UiUtils.startActivity(activity, LoginActivity.class);
        return true;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.chip_title_bar_tv)).setText("登录");
        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.chip_title_bar_close_view).setOnClickListener(this);
        findViewById(R.id.login_wx_tv).setOnClickListener(this);
        findViewById(R.id.login_mobile_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loginModel = new LoginModel(this);
        // The WeChat login and the SMS login on LoginMobileActivity both end in UserInfoManager.
        UserInfoManager.getInstance().addObserver(this);
    }

    @Override
    public void onChanged(Object o) {
        // Every change is checked against the login state, so updates that leave the user logged
        // out keep the page open.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.login_wx_tv:
                // The WeChat login runs inside the model; its outcome arrives later through
                // UserInfoManager, not as a return value.
                loginModel.startWxLogin();
                break;
            case R.id.login_mobile_tv:
                UiUtils.startActivity(this, LoginMobileActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to UMengManager after the default handling.
        UMengManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops watching the manager, then calls releaseActivity on the model built in initData.
        UserInfoManager.getInstance().removeObserver(this);
        loginModel.releaseActivity();
    }
}
