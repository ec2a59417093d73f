/*
 * Shows the signed-in user's profile (name, mobile, status, Wx binding and avatar) from
 * UserInfoManager and routes each row tap to an edit screen or a model. Three models report back
 * through onChanged, and each report ends by re-reading the stored user into the views. The avatar
 * change runs as a chain: a dialog choice makes selectHeadModel take or pick a photo, and
 * onActivityResult hands the result back to it. The model then reports SELECTED, which starts
 * myDataModel.uploadAvatar, and that model's SUCCESS triggers a refresh. Observers are added in
 * initData and removed in onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.news.ui.model.MyDataModel;
import com.welsadex.news.ui.model.SelectHeadModel;
import com.welsadex.news.ui.view.SelectHeaderDialog;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;

import java.io.File;

public class MyDataActivity extends BaseAppCompatActivity implements Observer, SelectHeaderDialog.SelectHeaderListener {

    private View closeView;
    private TextView titleText;
    private View headerLayout;
    private ImageView headerImage;
    private View nameLayout;
    private TextView nameText;
    private View mobileLayout;
    private TextView mobileText;
    private View accountLayout;
    private TextView accountText;
    private View wxLayout;
    private TextView wxText;
    private View exitView;
    /**
     * Shown only while the user has no mobile, matching the case in which tapping the mobile row
     * does something.
     */
    private View mobileArrow;
    /**
     * Shown only while Wx is not bound, matching the case in which tapping the Wx row starts a
     * login.
     */
    private View wxArrow;

    private LoginModel loginModel;
    private SelectHeadModel selectHeadModel;
    private SelectHeaderDialog headDialog;
    private MyDataModel myDataModel;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_data;
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleText = (TextView) findViewById(R.id.chip_title_bar_tv);
        headerLayout = findViewById(R.id.my_data_header_ll);
        headerImage = (ImageView) findViewById(R.id.my_data_header_iv);
        nameLayout = findViewById(R.id.my_data_name_ll);
        nameText = (TextView) findViewById(R.id.my_data_name_tv);
        mobileLayout = findViewById(R.id.my_data_mobile_ll);
        mobileText = (TextView) findViewById(R.id.my_data_mobile_tv);
        accountLayout = findViewById(R.id.my_data_account_ll);
        accountText = (TextView) findViewById(R.id.my_data_account_tv);
        wxLayout = findViewById(R.id.my_data_wx_ll);
        wxText = (TextView) findViewById(R.id.my_data_wx_tv);
        exitView = findViewById(R.id.my_data_exit_tv);
        mobileArrow = findViewById(R.id.my_data_mobile_arrow_view);
        wxArrow = findViewById(R.id.my_data_wx_arrow_view);

        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("个人资料");

        loginModel = new LoginModel(this);
        // All three models share this one observer, so onChanged tells their updates apart by the
        // object each one passes.
        loginModel.addObserver(this);
        selectHeadModel = new SelectHeadModel(this);
        selectHeadModel.addObserver(this);
        myDataModel = new MyDataModel();
        myDataModel.addObserver(this);
    }

    @Override
    public void onChanged(Object o) {
        // Updates are compared by reference to each model's UpdateType constants, so the order of
        // these branches decides which one handles an update.
        if (o == SelectHeadModel.UpdateType.SELECTED) {
            // The picture path is read from the model at notification time, so SELECTED must only
            // be sent once that path is set.
            myDataModel.uploadAvatar(new File(selectHeadModel.getPicturePath()));
        } else if (o == MyDataModel.UpdateType.SUCCESS) {  // 上传头像成功
            refreshUserInfo();
        } else if (o instanceof LoginModel) { // 绑定微信登录
            ToastUtils.showToast("登录成功");
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.my_data_header_ll:
                showHeadDialog();
                break;
            case R.id.my_data_name_ll:
                UiUtils.openActivity(this, MyDataNameEditActivity.class);
                break;
            case R.id.my_data_mobile_ll:
                // Once a mobile is stored, tapping this row does nothing, so a bound number cannot
                // be changed from here.
                if (TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getMobile())) {
                    UiUtils.openActivity(this, LoginMobileActivity.class);
                }
                break;
            case R.id.my_data_wx_ll:
                // Once Wx is bound, tapping does nothing, so startWxLogin is only reached for
                // binding.
                if (!UserInfoManager.getInstance().getUserInfo().isBindWx()) {
                    loginModel.startWxLogin();
                }
                break;
            case R.id.my_data_exit_tv:
                // Storing null is how sign-out is expressed, and the screen finishes instead of
                // refreshing.
                UserInfoManager.getInstance().setUserInfo(null);
                ToastUtils.showToast("已退出登录");
                finish();
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means changes made in MyDataNameEditActivity or
        // LoginMobileActivity appear as soon as the user comes back.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no stored user (for example after a sign-out) the screen closes rather than showing
        // empty fields.
        if (userInfo != null) {
            nameText.setText(ObjectUtils.toSafeString(userInfo.getName()));
            mobileText.setText(ObjectUtils.toSafeString(userInfo.getMobile()));
            accountText.setText(ObjectUtils.toSafeString(userInfo.getStatus()));
            wxText.setText(userInfo.isBindWx() ? "已绑定" : "去绑定");

            ImageLoader.loadImage(this, headerImage, userInfo.getIcon());

            mobileArrow.setVisibility(TextUtils.isEmpty(userInfo.getMobile()) ? View.VISIBLE : View.GONE);
            wxArrow.setVisibility(!userInfo.isBindWx() ? View.VISIBLE : View.GONE);
        } else {
            onBackPressed();
        }
    }

    private void showHeadDialog() {
        // The dialog is created on first use and kept, and the isShowing check stops a second tap
        // from showing it twice.
        if (headDialog == null) {
            headDialog = new SelectHeaderDialog(this);
        }
        if (!headDialog.isShowing()) {
            headDialog.showWithListener(this);
        }
    }

    @Override
    public void onCameraSelected(SelectHeaderDialog dialog) {
        // The photo comes back later through onActivityResult, not from this call.
        selectHeadModel.takePhoto();
    }

    @Override
    public void onGallerySelected(SelectHeaderDialog dialog) {
        selectHeadModel.pickPhoto();
    }

    /**
     * Every confirmed result goes to selectHeadModel with its request code; a cancelled camera,
     * pick or crop ends the flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) selectHeadModel.handleResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the models from calling onChanged on a destroyed activity.
        loginModel.removeObserver(this);
        myDataModel.removeObserver(this);
        selectHeadModel.removeObserver(this);
        selectHeadModel.detach();

        if (headDialog != null) {
            // A dialog still showing when its activity is destroyed leaks its window, so it is
            // dismissed first.
            if (headDialog.isShowing()) {
                headDialog.dismiss();
            }
            headDialog = null;
        }
    }

}
