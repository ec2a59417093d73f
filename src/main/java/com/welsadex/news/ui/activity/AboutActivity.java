/*
 * An about screen that shows a title bar and the app's version name, and closes on the title bar's
 * close button. initView looks up the views, initListener and initData then use them, so those two
 * hooks depend on initView having run first.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.util.AppExitHelper;
import com.welsadex.util.UiUtils;

public class AboutActivity extends BaseAppCompatActivity {
    private TextView titleView;
    private TextView versionView;
    private View closeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initBeforeView() {
        // Sets up the window's status bar before the layout exists. initView later does the same
        // for the status bar background view inside the layout.
        UiUtils.initStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        versionView = (TextView) findViewById(R.id.about_version_tv);
        UiUtils.initStatusBar(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("关于");
        // The label is followed by "V" and the version name; for example, a name of 1.2.0 shows as
        // V1.2.0 after the label.
        versionView.setText("版本号：V" + AppExitHelper.getVersionName());
    }

    @Override
    public void onClick(View v) {
        // Only the close view is handled. Clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
        }
    }
}
