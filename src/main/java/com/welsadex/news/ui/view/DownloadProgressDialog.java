/*
 * Shows a horizontal, determinate progress dialog with a fixed download message, and can drive the
 * bar itself from 0 to 100 on a background thread. Any dismissal calls the DownloadFinishListener
 * with this dialog, including the cancel that ends a simulated run. The listener is never cleared,
 * so it fires on every dismissal.
 */
package com.welsadex.news.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welsadex.news.R;

public class DownloadProgressDialog extends ProgressDialog implements DialogInterface
        .OnDismissListener {

    /**
     * The shorter constructors pass false, so back presses don't close the dialog unless a caller
     * asks for it.
     */
    private boolean cancelable;

    public DownloadProgressDialog(Context context) {
        this(context, false);
    }

    public DownloadProgressDialog(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        setupDialog();
    }

    public DownloadProgressDialog(Context context, int theme) {
        this(context, theme, false);
    }

    public DownloadProgressDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        this.cancelable = cancelable;
        setupDialog();
    }

    private void setupDialog() {
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMessage("请稍等，正在下载中…");
        setIcon(R.mipmap.ic_launcher);
        setProgress(100);
        setIndeterminate(false);

        setCancelable(cancelable);
        setOnDismissListener(this);
    }

    public DownloadProgressDialog showWithListener(DownloadFinishListener l) {
        setListener(l);
        show();
        return this;
    }

    int progress = 0;

    /**
     * Steps progress through 0, 1, … 100 with a 50 ms sleep after each step, so 101 updates take
     * about five seconds. It then cancels the dialog, which dismisses it and reaches onFinished.
     * An interrupt cancels early in the same way, and each call restarts from 0.
     */
    public void simulateProgress() {
        progress = 0;
        new Thread() {
            @Override public void run() {
                try {
                    while (progress <= 100) {
                        //更新进度
                        setProgress(progress++);
                        //每50毫秒更新一次
                        Thread.sleep(50);
                    }
                    cancel();
                } catch (InterruptedException e) {
                    cancel();
                }
            }
        }.start();
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    private DownloadFinishListener listener;

    public void setListener(DownloadFinishListener listener) {
        this.listener = listener;
    }

    public interface DownloadFinishListener {
        void onFinished(DownloadProgressDialog progressDialog);
    }
}
