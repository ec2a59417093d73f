/*
 * A RelativeLayout that forwards its configuration changes and its window attach and detach events
 * to registered LayoutListeners. Each call is made after the superclass has handled the event.
 * Every constructor creates the list, so it exists before any event arrives, and listeners are
 * called in the order they were added.
 */
package com.welsadex.news.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SunRelativeLayout extends RelativeLayout {

    private List<LayoutListener> listeners;

    public SunRelativeLayout(Context context) {
        super(context);
        initListeners();
    }

    public SunRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public SunRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private void initListeners() {
        listeners = new ArrayList<>();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners must not add or remove listeners from inside a callback, because the list is
        // iterated directly while they run.
        for (LayoutListener l : listeners) {
            l.onConfigChanged(this, newConfig);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (LayoutListener l : listeners) {
            l.onWindowAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (LayoutListener l : listeners) {
            l.onWindowDetached(this);
        }
    }

    public void addListener(LayoutListener l) {
        // Null, and any listener already registered by equals, is ignored, so each listener is
        // called once per event.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(LayoutListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public interface LayoutListener {

        void onWindowAttached(SunRelativeLayout rootView);

        void onConfigChanged(SunRelativeLayout rootView, Configuration newConfig);

        void onWindowDetached(SunRelativeLayout rootView);
    }

}
