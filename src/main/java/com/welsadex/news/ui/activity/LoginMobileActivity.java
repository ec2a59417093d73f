/*
 * Logs in, or binds a phone number when a user is already logged in, using a phone number and an
 * SMS code handled by MobileLoginModel. The activity observes the model: a SEND update starts a
 * once-a-second countdown on the send button, and a LOGIN update closes the page. The text fields
 * are read only when a button is tapped and are passed to the model unchecked.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.MobileLoginModel;
import com.welsadex.util.UiUtils;

/**
 * 手机号+验证码登录；已登录时绑定手机号。成功后关闭。
 */
public class LoginMobileActivity extends BaseAppCompatActivity implements Observer, Runnable {

    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendText;

    private MobileLoginModel mobileLoginModel;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    protected void initView() {
        mobileEdit = (EditText) findViewById(R.id.login_mobile_et);
        codeEdit = (EditText) findViewById(R.id.login_mobile_code_et);
        sendText = (TextView) findViewById(R.id.login_mobile_send_tv);
        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.chip_title_bar_close_view).setOnClickListener(this);
        sendText.setOnClickListener(this);
        findViewById(R.id.login_mobile_ok_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The login-or-bind choice is made once, when the page opens. Only the titles differ; the
        // same model calls are made either way.
        boolean bind = UserInfoManager.getInstance().isLoggedIn();
        ((TextView) findViewById(R.id.chip_title_bar_tv)).setText(bind ? "绑定手机号" : "手机号登录");
        ((TextView) findViewById(R.id.login_mobile_ok_tv)).setText(bind ? "绑定" : "登录");
        mobileLoginModel = new MobileLoginModel();
        mobileLoginModel.addObserver(this);
    }

    @Override
    public void onChanged(Object o) {
        if (o == MobileLoginModel.UpdateType.SEND) {
            run();
        } else if (o == MobileLoginModel.UpdateType.LOGIN) {
            finish();
        }
    }

    /**
     * Shows the seconds left of the resend cooldown on the send button, once a second until it ends.
     */
    @Override
    public void run() {
        // Rounds the remaining milliseconds up, so 1500 ms shows 2 and 1 ms shows 1. A value of 0
        // or below gives 0, which re-enables the button.
        long seconds = (mobileLoginModel.getRemainingCooldown() + 999) / 1000;
        sendText.setEnabled(seconds <= 0);
        sendText.setText(seconds <= 0 ? "获取验证码" : seconds + "秒后重发");
        if (seconds > 0) {
            // Reposts itself until the count reaches 0. Each run reads the model again, so the
            // number shown follows the model's clock.
            sendText.postDelayed(this, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.login_mobile_send_tv:
                mobileLoginModel.sendVerifyCode(mobileEdit.getText().toString());
                break;
            case R.id.login_mobile_ok_tv:
                mobileLoginModel.login(mobileEdit.getText().toString(), codeEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown so it can't run on the views after the page is gone.
        sendText.removeCallbacks(this);
        mobileLoginModel.removeObserver(this);
    }
}
