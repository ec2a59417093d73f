/*
 * Shows a full-screen chooser between gallery and camera, with a cancel option, and reports the
 * pick to a SelectHeaderListener along with this dialog. showWithListener stores the listener and
 * shows the dialog. Picking either source calls the listener and dismisses, while cancel or a
 * background tap only dismisses. Every dismissal drops the listener, so it must be set again
 * before the next showing.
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

import com.welsadex.news.R;

public class SelectHeaderDialog extends Dialog implements DialogInterface.OnDismissListener, View
        .OnClickListener {

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public SelectHeaderDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.GeneralDialog);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public SelectHeaderDialog(Context context) {
        this(context, true, true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_header);

        findViewById(R.id.dialog_select_header_gallery_tv).setOnClickListener(this);
        findViewById(R.id.dialog_select_header_camera_tv).setOnClickListener(this);
        findViewById(R.id.dialog_select_header_cancel_tv).setOnClickListener(this);
        // Background taps dismiss only when canceledOnTouchOutside is set. With the window
        // stretched to fill the screen, this view covers what would be the outside area.
        if (canceledOnTouchOutside) {
            findViewById(R.id.dialog_select_header_parent_ll).setOnClickListener(this);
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

    public void showWithListener(SelectHeaderListener l) {
        setListener(l);
        show();
    }

    private SelectHeaderListener listener;

    public void setListener(SelectHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A gallery pick falls through to the second check, where it matches no branch, so dismiss
        // runs only once.
        if (vId == R.id.dialog_select_header_gallery_tv) {
            if (listener != null) {
                // The listener runs before dismiss, so the dialog is still showing during the
                // call.
                listener.onGallerySelected(this);
            }
            dismiss();
        }
        if (vId == R.id.dialog_select_header_camera_tv) {
            if (listener != null) {
                listener.onCameraSelected(this);
            }
            dismiss();
        } else if (vId == R.id.dialog_select_header_cancel_tv || vId == R.id
                .dialog_select_header_parent_ll) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the listener after a pick, the back key or any other dismissal, so no callback
        // outlives one showing.
        listener = null;
    }

    public interface SelectHeaderListener {

        void onCameraSelected(SelectHeaderDialog dialog);

        void onGallerySelected(SelectHeaderDialog dialog);

    }
}
