/*
 * Shows a prompt with an optional title, a message, a confirm button and an optional cancel
 * button, and reports the choice to a PromptListener. Button labels and cancel behaviour are fixed
 * by the constructor, while the title, message and listener are set for each showing, before or
 * after the layout exists. Confirm and cancel each call their own listener method and then
 * dismiss. Every dismissal then calls onDismissed and drops the listener.
 */
package com.welsadex.news.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsadex.news.R;

public class PromptDialog extends Dialog implements DialogInterface.OnDismissListener, View
        .OnClickListener {

    private String title;
    private String content;
    /**
     * Both default to false, and the shorter constructors pass a single cancelable value for both.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;

    private String confirmText;
    private String cancelText;

    public PromptDialog(Context context, String confirmText, String cancelText, boolean
            cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.GeneralDialog);
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public PromptDialog(Context context, String confirmText) {
        this(context, confirmText, null);
    }

    public PromptDialog(Context context, String confirmText, String cancelText) {
        this(context, confirmText, cancelText, false);
    }

    public PromptDialog(Context context, String confirmText, boolean cancelable) {
        this(context, confirmText, null, cancelable);
    }

    public PromptDialog(Context context, String confirmText, String cancelText, boolean
            cancelable) {
        // One flag decides both back-key cancelling and background-tap dismissal.
        this(context, confirmText, cancelText, cancelable, cancelable);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_text);

        // Shows a title and message that were set before the first show, when the views could not
        // yet be found.
        updateViews();

        TextView confirmTextView = (TextView) findViewById(R.id.dialog_prompt_text_confirm);
        // A null or empty confirmText keeps whatever label the layout gives the button.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTextView.setText(confirmText);
        }
        confirmTextView.setOnClickListener(this);

        TextView cancelTextView = (TextView) findViewById(R.id.dialog_prompt_text_cancel);
        // Without cancel text, the cancel button is hidden and gets no click listener, which
        // leaves confirm as the only action.
        boolean hasCancelText = !TextUtils.isEmpty(cancelText);
        cancelTextView.setVisibility(hasCancelText ? View.VISIBLE : View.GONE);
        if (hasCancelText) {
            cancelTextView.setText(cancelText);
            cancelTextView.setOnClickListener(this);
        }

        // The confirm background depends on whether a cancel button sits beside it. With
        // cancelText "No" it takes the bottom-right shape, and with null it takes the full-bottom
        // shape.
        confirmTextView.setBackgroundResource(hasCancelText ? R.drawable
                .bg_circle_red_shallow_little_bottom_right_r36 : R.drawable
                .bg_circle_red_shallow_little_bottom_r36);

        // Background taps dismiss only when canceledOnTouchOutside is set, and then only
        // onDismissed reaches the listener.
        if (canceledOnTouchOutside) {
            View parentView = findViewById(R.id.dialog_prompt_parent_ll);
            if (parentView != null) {
                parentView.setOnClickListener(this);
            }
        }

        setCancelable(cancelable);
        setOnDismissListener(this);
    }

    public void showWithCallback(String content, PromptListener callback) {
        showWithTitleAndCallback(null, content, callback);
    }

    public void showWithTitleAndCallback(String title, String content, PromptListener callback) {
        setTexts(title, content);
        setCallback(callback);
        show();
    }

    public void setTexts(String title, String content) {
        this.title = title;
        this.content = content;
        updateViews();
    }

    private void updateViews() {
        View titleLayout = findViewById(R.id.dialog_prompt_title_ll);
        if (titleLayout != null) {
            // A null or empty title hides the whole title row instead of leaving a blank one.
            boolean hasTitle = !TextUtils.isEmpty(title);
            titleLayout.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (hasTitle) {
                ((TextView) findViewById(R.id.dialog_prompt_title_tv)).setText(title);
            }
        }

        TextView contentTextView = (TextView) findViewById(R.id.dialog_prompt_content_tv);
        if (contentTextView != null) {
            contentTextView.setText(this.content == null ? "" : this.content);
        }
    }

    private PromptListener listener;

    public void setCallback(PromptListener callback) {
        this.listener = callback;
    }

    @Override
    public void onClick(View v) {
        // Cancel gives the listener onCancel and then onDismissed, confirm gives onConfirmed and
        // then onDismissed, and a background tap gives only onDismissed.
        int vId = v.getId();
        if (vId == R.id.dialog_prompt_text_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (vId == R.id.dialog_prompt_text_confirm) {
            if (listener != null) {
                listener.onConfirmed();
            }
            dismiss();
        } else if (vId == R.id.dialog_prompt_parent_ll) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Because the listener is cleared here, a dialog shown again must be given a callback
        // again, or its buttons report nothing.
        if (listener != null) {
            listener.onDismissed();
            listener = null;
        }
    }

    public interface PromptListener {

        void onConfirmed();

        void onDismissed();

        void onCancel();
    }

    /**
     * Every method is empty, so callers can subclass it and override only the callbacks they need.
     */
    public static class SimplePromptListener implements PromptListener {

        @Override
        public void onConfirmed() {

        }

        @Override
        public void onDismissed() {

        }

        @Override
        public void onCancel() {

        }
    }

}
