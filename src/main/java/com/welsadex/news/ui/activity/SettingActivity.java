/*
 * Settings screen that shows the image cache size and lets the user clear it, check for an app
 * update, or open the protocol and about screens. Every row click goes to the single onClick
 * switch and is told apart by view id. The cache size is read when data loads and read again after
 * each clear, so cacheSize and cacheSizeText always describe the last read. Version checks are
 * answered later through onChanged, and the screen only listens to VersionManager between onResume
 * and onPause.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.data.source.ServerUpdateVersionData;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.tools.VersionManager;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.view.ClearCacheDialog;
import com.welsadex.news.ui.view.PromptDialog;
import com.welsadex.util.AppExitHelper;
import com.welsadex.util.FileSizeFormatter;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.StringHelper;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;

public class SettingActivity extends BaseAppCompatActivity implements Observer {

    private View closeButton;
    private TextView titleView;
    private LinearLayout checkVersionLayout;
    private LinearLayout protocolLayout;
    private LinearLayout aboutLayout;
    private TextView cacheSizeView;
    private LinearLayout clearCacheLayout;
    /**
     * Formatted form of cacheSize, reused in the clear-cache dialog message so it matches what the
     * row shows.
     */
    private String cacheSizeText;
    /**
     * Raw size from the last loadCacheSize; onClick uses it to skip the dialog when nothing is
     * cached.
     */
    private long cacheSize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
        closeButton = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        clearCacheLayout = (LinearLayout) findViewById(R.id.setting_clear_cache_ll);
        cacheSizeView = (TextView) findViewById(R.id.setting_clear_cache_size_tv);

        protocolLayout = (LinearLayout) findViewById(R.id.setting_protocol_ll);
        checkVersionLayout = (LinearLayout) findViewById(R.id.setting_check_version_ll);
        aboutLayout = (LinearLayout) findViewById(R.id.setting_about_ll);
        UiUtils.setStatusBarPadding(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        // All five rows report to this activity, so initView must already have filled these
        // fields.
        closeButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);

        checkVersionLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("设置");
        loadCacheSize();
    }

    /**
     * Reads, formats and shows the size, updating both fields together so the row and the dialog
     * text cannot disagree.
     */
    private void loadCacheSize() {
        cacheSize = ImageLoader.getImageCacheSize();
        cacheSizeText = FileSizeFormatter.formatFileSize(cacheSize);
        cacheSizeView.setText(cacheSizeText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            //检查版本更新
            case R.id.setting_check_version_ll:
                // Only starts the check; the result arrives later as an UpdateType in onChanged
                // and is missed if the screen is paused before then.
                VersionManager.getInstance().checkVersion();
                break;
            case R.id.setting_protocol_ll:
                UiUtils.openActivity(this, ProtocolActivity.class);
                break;
            case R.id.setting_clear_cache_ll:
                // A size of zero or less means there is nothing to clear, so the user gets a toast
                // instead of the dialog.
                if (cacheSize <= 0) {
                    ToastUtils.showToast("已经很干净啦！");
                    return;
                }
                ClearCacheDialog clearCacheDialog = new ClearCacheDialog(this);
                clearCacheDialog.showWithMessage("当前缓存：" + cacheSizeText + "，清除减少空间，保留提高加载速度", new ClearCacheDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Re-reading the size after clearing refreshes the row and resets
                        // cacheSize, so a second click gets the toast if the clear emptied the
                        // cache.
                        ImageLoader.clearImageCache();
                        loadCacheSize();
                    }
                });
                break;
            case R.id.setting_about_ll:
                UiUtils.openActivity(this, AboutActivity.class);
                break;
        }
    }

    @Override
    public void onChanged(Object type) {
        // Types are compared by identity with the UpdateType constants; any other notification is
        // ignored.
        if (type == VersionManager.UpdateType.NEW_VERSION) {
            VersionManager.getInstance().showUpdateDialog(this);
            //当前版本为最新版本
        } else if (type == VersionManager.UpdateType.NOT_UPDATE) {
            ToastUtils.showToast("当前已是最新版本");
            //请求版本出错
        } else if (type == VersionManager.UpdateType.ERROR) {
            ToastUtils.showToast("检查失败");
        }
    }

    private void showUpgradeDialog() {
        ServerUpdateVersionData.DataBean data = VersionManager.getInstance().getVersionData();
        if (data == null) {
            return;
        }
        boolean forceFlag = data.getIs_force_update() == 1;
        PromptDialog promptDialog = new PromptDialog(this, "立即升级", forceFlag ? "退出" : "以后再说", !forceFlag);
        promptDialog.showWithTitleAndCallback("升级提示", StringHelper.unescapeNewlines(VersionManager.getInstance().getVersionData()
                .getNotice()), new PromptDialog.SimplePromptListener() {
            @Override
            public void onConfirmed() {
                VersionManager.getInstance().startDownload(SettingActivity.this);
            }

            @Override
            public void onCancel() {
                if (forceFlag) {
                    AppExitHelper.exit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause limits update prompts and toasts to when
        // this screen is in front.
        VersionManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VersionManager.getInstance().removeObserver(this);
    }
}
