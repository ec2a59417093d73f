/*
 * Base activity that fixes the setup order for every subclass: onCreate runs initBeforeView, sets
 * the layout from getLayoutId, then initView, initListener, initData and finally the start
 * statistics hook. Lifecycle and touch events are also forwarded to WindowHelper and UMengManager,
 * so subclasses that override onResume, onPause or dispatchTouchEvent must call super to keep that
 * forwarding.
 */
package com.welsadex.news.ui.frame;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.welsadex.news.tools.WindowHelper;
import com.welsadex.umeng.UMengManager;

/**
 * activity基类
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so this is the only hook that sees no inflated views.
        initBeforeView();
        setContentView(getLayoutId());
        initView();
        initListener();
        initData();
        initUmengStatistics();
    }

    protected void initUmengStatistics() {
        UMengManager.notifyAppStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowHelper.onResume(this);
        UMengManager.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WindowHelper.onPause(this);
        UMengManager.trackPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        WindowHelper.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void initBeforeView() {
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

}
