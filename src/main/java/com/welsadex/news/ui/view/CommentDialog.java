/*
 * Shows a full-screen comment box whose confirm action hands the typed text to a CommentListener.
 * showWithListener sets the listener and shows the dialog, and on show the soft keyboard opens for
 * the text field. On confirm the text is read, the field is cleared, the listener is called, and
 * the dialog is dismissed. Every dismissal calls onDismissed and then drops the listener, so each
 * showing needs its own listener.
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
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.util.UiUtils;

public class CommentDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public CommentDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.GeneralDialog);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public CommentDialog(Context context) {
        this(context, true, true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        ((TextView) findViewById(R.id.dialog_comment_confirm_tv)).setOnClickListener(this);

        // A background tap dismisses only when canceledOnTouchOutside is set. The window fills the
        // screen, so this view covers the outside area.
        if (canceledOnTouchOutside) {
            View parentView = findViewById(R.id.dialog_comment_parent_ll);
            if (parentView != null) {
                parentView.setOnClickListener(this);
            }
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

        // onCreate runs inside the first show(), before the show event is delivered, so
        // registering here still opens the keyboard on the first showing.
        setOnShowListener(this);
        UiUtils.adjustInputMode(this);
    }

    public void showWithListener(CommentListener l) {
        setListener(l);
        show();
    }

    private CommentListener listener;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialog_comment_confirm_tv) {
            if (listener != null) {
                // The field is cleared before the listener runs, so the next showing starts empty.
                // Without a listener, the typed text stays in place.
                EditText mEditText = ((EditText) findViewById(R.id.dialog_comment_edit_text));
                String text = mEditText.getText().toString();
                mEditText.setText("");
                listener.onTextConfirmed(text);
            }
            dismiss();
        } else if (vId == R.id.dialog_comment_parent_ll) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after every dismissal, including the back key, and after onTextConfirmed when
        // confirming. Clearing the listener stops a later dismissal from calling it again.
        if (listener != null) {
            listener.onDismissed();
            listener = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        UiUtils.showSoftInput(getContext(), findViewById(R.id.dialog_comment_edit_text));
    }

    public interface CommentListener {

        void onTextConfirmed(String text);

        void onDismissed();
    }
}
