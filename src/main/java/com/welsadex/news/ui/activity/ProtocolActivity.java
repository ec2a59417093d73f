/*
 * Shows the user agreement, read from the bundled asset protocol.pdf, in a PDFView with a scroll
 * handle and 10 dp spacing between pages. This activity handles the view's load, page-change and
 * page-error callbacks. Page changes and errors are only logged, and after loading, the bookmark
 * tree is walked. The view is recycled in onDestroy unless it is already recycled.
 */
package com.welsadex.news.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.welsadex.news.R;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.util.Logger;
import com.welsadex.util.UiUtils;

import java.util.List;

public class ProtocolActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {
    public static final String TAG = ProtocolActivity.class.getCanonicalName();

    private View closeView;
    private TextView titleText;
    private PDFView pdfView;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        pdfView = (PDFView) findViewById(R.id.protocol_pdf_view);
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleText = (TextView) findViewById(R.id.chip_title_bar_tv);

        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("用户协议");

        pdfView.setBackgroundColor(Color.LTGRAY);
        // Opens at the first page, with annotation rendering turned off.
        pdfView.fromAsset("protocol.pdf")
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(false)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {
        // The walk starts with the prefix "-" for top-level bookmarks.
        appendBookmarks(pdfView.getTableOfContents(), "-");
    }

    /**
     * Depth-first walk that adds one "-" to seq per level: top-level bookmarks get "-", their
     * children "--", grandchildren "---".
     */
    public void appendBookmarks(List<PdfDocument.Bookmark> bookmarks, String seq){
        for(PdfDocument.Bookmark bookmark : bookmarks) {
            // Recursion happens only into bookmarks that have children, so leaf bookmarks end the
            // descent.
            if(bookmark.hasChildren()) appendBookmarks(bookmark.getChildren(), seq + "-");
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Logger.log(TAG, "onPageChanged page = " + page + ", pageCount = " + pageCount);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // If the throwable has no message, string concatenation logs the word null.
        Logger.log(TAG, "onPageError page = " + page + ", Throwable = " + t.getMessage());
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
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps recycle from running on a view that is already recycled.
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
        }
    }
}
