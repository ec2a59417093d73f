/*
 * Lets the user change their nickname. The field is prefilled from the stored user, OK passes the
 * text to MyDataNameEditModel, and the screen closes only when that model reports SUCCESS through
 * onChanged. On any other update the screen stays open with the typed text.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.MyDataNameEditModel;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.UiUtils;

public class MyDataNameEditActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer {
    private View closeView;
    private TextView titleText;
    private EditText nameEdit;
    private View okView;

    private MyDataNameEditModel nameEditModel;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_data_name_edit;
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleText = (TextView) findViewById(R.id.chip_title_bar_tv);
        nameEdit = (EditText) findViewById(R.id.my_data_name_edit_et);
        okView = findViewById(R.id.my_data_name_edit_ok_tv);

        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("修改昵称");

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Expects a stored user, which MyDataActivity ensures by backing out when there is none.
        nameEdit.setText(ObjectUtils.toSafeString(userInfo.getName()));

        nameEditModel = new MyDataNameEditModel();
        nameEditModel.addObserver(this);
    }

    @Override
    public void onChanged(Object o) {
        // Failure or any other update leaves the screen open, so the user can correct the text and
        // press OK again.
        if (o == MyDataNameEditModel.UpdateType.SUCCESS) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();

                break;
            case R.id.my_data_name_edit_ok_tv:
                // The text is passed exactly as typed, with no trimming or empty check here, and
                // any validation is left to the model.
                nameEditModel.editName(nameEdit.getText().toString());

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the model would keep a reference to the finished activity and could call
        // finish on it again.
        nameEditModel.removeObserver(this);
    }
}
