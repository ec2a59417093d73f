/*
 * Shows a full-screen confirm dialog with a message, an OK action and a cancel action. The message
 * and listener are kept in fields so they can be set before the layout exists, and onCreate
 * applies the stored message once the content view is in place. OK calls the listener and
 * dismisses, while cancel or a tap on the background only dismisses. Each dismissal clears the
 * listener, so every showing needs a new one, which showWithMessage supplies.
 */
package com.welsadex.news.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsadex.news.R;

public class ClearCacheDialog extends Dialog implements DialogInterface.OnDismissListener, View
        .OnClickListener {

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String message;

    private ConfirmListener listener;

    public ClearCacheDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.GeneralDialog);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public ClearCacheDialog(Context context) {
        this(context, true, true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);

        // Shows a message that was set before the first show, when updateMessage could not yet
        // find the text view.
        updateMessage();

        findViewById(R.id.dialog_clear_cache_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_clear_cache_ok_tv).setOnClickListener(this);
        if (canceledOnTouchOutside) {
            // With the window stretched to fill the screen, this root view covers what would be
            // the outside area, so its click stands in for an outside tap.
            findViewById(R.id.dialog_clear_cache_parent_ll).setOnClickListener(this);
        }

        setCancelable(cancelable);
        setOnDismissListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void showWithMessage(String msg, ConfirmListener l) {
        setMessage(msg);
        setConfirmListener(l);
        show();
    }

    public void setMessage(String message) {
        this.message = message;
        updateMessage();
    }

    private void updateMessage() {
        TextView contentTextView = (TextView) findViewById(R.id.dialog_clear_cache_content_tv);
        // The view is not found until onCreate has set the layout, and the stored message is
        // applied then. A null message shows as empty text.
        if (contentTextView != null) {
            contentTextView.setText(this.message == null ? "" : this.message);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialog_clear_cache_ok_tv) {
            if (listener != null) {
                listener.onConfirm();
            }
            // The listener runs before dismiss, and onDismiss clears it afterwards, so one OK tap
            // calls it at most once.
            dismiss();
        }
        if (vId == R.id.dialog_clear_cache_cancel_tv || vId == R.id.dialog_clear_cache_parent_ll) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener = null;
    }

    public interface ConfirmListener {

        void onConfirm();
    }
}
