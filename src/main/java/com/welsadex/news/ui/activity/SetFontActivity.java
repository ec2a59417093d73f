/*
 * Lets the user choose a reading font size with a SeekBar and previews it on a title TextView and
 * on a WebView showing fixed sample HTML. The bar's progress is used as an index into
 * FontManager.FONT_SIZES for the title and into TEXT_SIZES for the web text zoom. The stored index
 * sets the preview and the bar at start. The bar position is written back to FontManager only in
 * onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.tools.FontManager;
import com.welsadex.util.Logger;
import com.welsadex.util.UiUtils;

public class SetFontActivity extends BaseAppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = SetFontActivity.class.getCanonicalName();

    private View closeView;
    private TextView titleText;
    private TextView previewTitleText;
    private WebView webView;
    private SeekBar seekBar;

    private WebSettings webSettings;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_set_font;
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleText = (TextView) findViewById(R.id.chip_title_bar_tv);
        previewTitleText = (TextView) findViewById(R.id.set_font_title_preview_tv);
        ViewGroup webViewContainer = (ViewGroup) findViewById(R.id.set_font_content_preview_rl);
        // Built in code and added to the container so that onDestroy can detach and destroy it.
        webView = new WebView(this);
        webViewContainer.addView(webView);
        // The layout params exist only because addView has already run: a view added without
        // params gets default ones from its container, and before that getLayoutParams returns
        // null.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(layoutParams);

        seekBar = (SeekBar) findViewById(R.id.set_font_seek_bar);

        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("调整字号");

        // Must be set before applyFontSize runs, because that method changes the text zoom through
        // these settings.
        webSettings = webView.getSettings();
        UiUtils.loadHtml(webView, "<html><body>高血压是中老年人一种常见病，患者除了坚持药物治疗外，经常用中药泡茶饮用，也能起到很好的辅助治疗作用。<br/>" +
                "中日友好医院心脏血管病中心教授王明推荐的莲子心茶：<br/>取莲子心12克，开水冲泡代茶饮，每天早晚各1次。如能配合头部按摩，效果更佳。</body></html>");
        // The preview is sized directly because setProgress only reports a change when the value
        // differs from the bar's current progress.
        applyFontSize(FontManager.getInstance().getSizeIndex());
        seekBar.setProgress(FontManager.getInstance().getSizeIndex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();

                break;
            default:

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Logger.log(TAG, "onProgressChanged i = " + i + ", b = " + b);
        // Runs on every progress change, including while dragging, so the preview follows the
        // thumb. The bar's range must stay within the length of both size arrays.
        applyFontSize(i);
    }

    private void applyFontSize(int i) {
        UiUtils.setTextSize(previewTitleText, FontManager.FONT_SIZES[i]);

        UiUtils.setTextZoom(webSettings, FontManager.TEXT_SIZES[i]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.log(TAG, "onStartTrackingTouch ");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.log(TAG, "onStopTrackingTouch ");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The size is saved only here, so the position at close is what persists, whichever values
        // were tried while dragging.
        FontManager.getInstance().setSizeIndex(seekBar.getProgress());

        webSettings = null;
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
