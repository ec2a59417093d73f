/*
 * Bundles an IjkVideoView and its VideoController into one RelativeLayout inflated from
 * video_item, so the player can be moved between containers as a single view. play reports
 * START_NEWS_VIDEO to TaskManager, while stop and completion each report STOP_NEWS_VIDEO.
 * Orientation changes are applied through a runnable posted to the main handler. It toggles the
 * window's full-screen flags and sizes this view to its parent in portrait or to the screen in
 * landscape. Completion is passed on to the one registered CompletionListener.
 */
package com.welsadex.news.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welsadex.frame.ThreadUtils;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.util.AppExitHelper;
import com.welsadex.util.ScreenUtil;

import tv.danmaku.ijk.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener {

    /**
     * Holds a single listener; setCompletionListener replaces any earlier one.
     */
    private CompletionListener completionListener;

    /**
     * 视频播放器
     */
    private IjkVideoView videoView;
    /**
     * 基础View，用于被控制器使用
     */
    private View rootView;

    /**
     * Hidden when a video completes.
     */
    private View controllerView;

    /**
     * 播放控制器
     */
    private VideoController mediaController;

    /**
     * 屏幕方向
     */
    private Integer lastOrientation = null;

    /**
     * Every constructor ends in initView, so the player and controller exist before any other
     * method is called.
     */
    public VideoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The layout is inflated into this view, so findViewById finds the player and controller among
     * its children. The controller is built over that same tree and handed to the player before
     * the completion listener is set.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_item, this, true);

        controllerView = findViewById(R.id.media_controller);
        videoView = (IjkVideoView) findViewById(R.id.main_video);
        mediaController = new VideoController(getContext(), rootView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Returning false marks the info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The context must be an Activity here; the casts below assume it. In landscape the
        // player returns to portrait and fills its parent. The listener is notified before the
        // STOP_NEWS_VIDEO event.
        controllerView.setVisibility(View.GONE);
        if (AppExitHelper.getScreenMode((Activity) getContext()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        if (completionListener != null) {
            completionListener.onVideoCompletion(mp);
        }
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_VIDEO);
        hideController();
    }

    /**
     * 视频播放
     */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * videoview 播放
     */
    public void play(Article article) {
        // The article id is recorded as the current START_NEWS_VIDEO item and the watch timers
        // start before playback. The
        // controller is reset so progress from the previous video does not carry over. Both
        // branches set the URI and start, but a playing video is stopped first.
        TaskManager.setCurrentItemId(TaskManager.Type.START_NEWS_VIDEO, String.valueOf(article.getId()));
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_VIDEO);
        Uri url = Uri.parse(article.getUrl());
        if (mediaController != null) {
            mediaController.reset();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVideoURI(url);
            videoView.start();
        } else {
            videoView.setVideoURI(url);
            videoView.start();
        }
    }

    public void showController() {
        mediaController.show();
    }

    /**
     * The same orientation twice in a row is ignored. Otherwise the resize is posted rather than
     * run at once, so it happens after the current message.
     */
    public void onOrientationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        if (lastOrientation != null && orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (videoView != null) {
            ThreadUtils.MAIN_HANDLER.post(orientationUpdater);
        }
    }

    /**
     * Kept in one field so the same instance that is posted can later be removed by
     * cancelOrientationUpdate.
     */
    private Runnable orientationUpdater = new Runnable() {
        @Override
        public void run() {
            // lastOrientation is read when the runnable runs, not when it was posted, so two quick
            // changes both apply the newer one. Full-screen flags are set for landscape and
            // cleared for portrait before the size changes.
            final boolean isPortrait = lastOrientation == Configuration.ORIENTATION_PORTRAIT;
            // try to update the window
            setFullScreenFlag(!isPortrait);

            if (isPortrait) {

                ViewGroup.LayoutParams lp = getLayoutParams();
                // A view with no layout params, such as one not yet in a parent, is left unsized.
                if (lp != null) {

                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    setLayoutParams(lp);
                    VideoPlayView.this.requestLayout();
                }
            } else {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null) {
                    // In full screen (landscape) the view is sized to the screen from ScreenUtil
                    // rather than to its parent: the longer side across, the shorter side down.
                    lp.height = ScreenUtil.getInstance().getSmallerSide();
                    lp.width = ScreenUtil.getInstance().getLargerSide();
                    setLayoutParams(lp);

                }

            }
        }
    };

    /**
     * 更改窗口的全屏显示状态
     */
    private void setFullScreenFlag(boolean isFull) {
        // Nothing changes unless the context is an Activity. FLAG_FULLSCREEN is edited in the
        // window attributes and written back, and FLAG_LAYOUT_NO_LIMITS is added or cleared with
        // it, so the two flags move together.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();

            if (isFull) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * 显示或隐藏播放控制器
     */
    public void setShowMediaController(boolean show) {
        mediaController.setControllerEnabled(show);
    }


    public void hideController() {
        mediaController.hideController();
    }

    /**
     * 设置播放手势
     */
    public void setGestureType(int type) {
        mediaController.setGestureType(type);
    }


    /**
     * 播放器的当前播放状态
     */
    public int getVideoStatus() {
        // Raw status from IjkVideoView.getCurrentStatue; VideoPlayController compares it with
        // plain numbers.
        return videoView.getCurrentStatue();
    }

    /**
     * 播放位置
     */
    public long getPlayPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * 重置进度条位置
     */
    public void setNewPosition(long position) {
        mediaController.setPosition(position);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // STOP_NEWS_VIDEO is dispatched even when nothing was playing, so each call reports a
        // stop.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_VIDEO);
    }

    /**
     * 释放播放器
     */
    public void release() {
        videoView.release(true);
    }

    /**
     * Removes the posted orientation runnable if it has not run yet.
     */
    public void cancelOrientationUpdate() {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(orientationUpdater);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface CompletionListener {
        void onVideoCompletion(IMediaPlayer iMediaPlayer);
    }
}
