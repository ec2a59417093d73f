/*
 * Moves one VideoPlayView between three places inside the given SunRelativeLayout: a host's inline
 * container, a floating small-screen window and a full-screen container. Configuration reports
 * from that layout drive the moves. Landscape lifts a player that has a parent into the
 * full-screen container. Portrait hands the player to the first registered VideoHost that offers a
 * container, or floats it in the small window if none does and its status is not 0. Registered
 * hosts also hear when a video completes or is stopped. Window detach releases and drops the
 * player, and window attach creates a new one.
 */
package com.welsadex.news.ui.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.ui.view.SunRelativeLayout;
import com.welsadex.util.Logger;
import com.welsadex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayController implements View.OnClickListener, VideoPlayView.CompletionListener,
        SunRelativeLayout.LayoutListener {
    public static final String TAG = VideoPlayController.class.getName();

    private Activity activity;
    private SunRelativeLayout layout;
    private VideoPlayView videoPlayView;
    private RelativeLayout smallScreenLayout;
    private FrameLayout fullScreenContainer;
    private FrameLayout smallScreenContent;
    private ImageView closeButton;

    /**
     * Orientation last handled by onConfigChanged. It is null until the first report, so that
     * report is never skipped as a repeat.
     */
    private Integer lastOrientation;

    /**
     * getVideoContainer returns where portrait mode may put the player back, or null to decline.
     * attachVideo receives the container the completed player was in, which may be null.
     * onVideoStopped follows stopVideo.
     */
    public interface VideoHost {
        FrameLayout getVideoContainer();

        void attachVideo(FrameLayout container);

        void onVideoStopped();
    }

    /**
     * Registration order decides which host is offered the player first in portrait. addCallback
     * keeps out null and duplicates.
     */
    private List<VideoHost> callbacks;
    /**
     * Classify id of the article last passed to playArticle. It stays null until then.
     */
    private Integer classifyId;

    public VideoPlayController(Activity activity, SunRelativeLayout layout) {
        lastOrientation = null;
        this.activity = activity;
        this.layout = layout;
        callbacks = new ArrayList<>();
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        fullScreenContainer = (FrameLayout) layout.findViewById(R.id.main_video_full_screen_content_fl);
        smallScreenContent = (FrameLayout) layout.findViewById(R.id.main_video_small_screen_content_fl);
        smallScreenLayout = (RelativeLayout) layout.findViewById(R.id.main_video_small_screen_rl);
        closeButton = (ImageView) layout.findViewById(R.id.main_video_small_screen_close_iv);
        ensureVideoView();
    }

    /**
     * onWindowDetached drops the player and onWindowAttached calls this to create a new one, which
     * reports its completion here too.
     */
    public void ensureVideoView() {
        if (videoPlayView == null) {
            videoPlayView = new VideoPlayView(layout.getContext());
            videoPlayView.setCompletionListener(this);
        }
    }

    private void bindListeners() {
        layout.addListener(this);
        // ensureVideoView already set this same listener; setting it again changes nothing.
        videoPlayView.setCompletionListener(this);
        smallScreenLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * A repeat of the last orientation returns at once. In portrait, both windows are emptied, the
     * player leaves its parent and is offered to the hosts, and a completed video is handled as a
     * completion instead of being shown. In landscape, only a player that had a parent moves full
     * screen. When the player is null, or has no parent in landscape, both windows are simply
     * hidden.
     */
    @Override
    public void onConfigChanged(SunRelativeLayout layout, Configuration newConfig) {
        Logger.d(TAG, "------->>> newConfig.orientation = " + newConfig.orientation);
        int orientation = newConfig.orientation;
        if (lastOrientation != null && orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (videoPlayView != null) {
            if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // 旋转为竖屏
                smallScreenContent.removeAllViews();
                fullScreenContainer.removeAllViews();
                fullScreenContainer.setVisibility(View.GONE);
                // Removing the player from whatever parent it has lets the addView calls below put
                // it elsewhere; Android rejects adding a view that still has a parent.
                detachVideoView();
                // 视频是否播放完成了（状态 5）
                boolean isCompleted = videoPlayView.getVideoStatus() == 5;
                boolean found = false;
                for (VideoHost callback : callbacks) {
                    FrameLayout videoContainer = callback.getVideoContainer();
                    if (videoContainer != null) {
                        // 找到了可以接收返回的视频的地方，可以返回
                        videoContainer.removeAllViews();
                        videoContainer.addView(videoPlayView);
                        found = true;
                        break;
                    }
                }
                // A completed video is not shown again. onVideoCompletion releases the player,
                // empties the container a host just gave it, and passes that container to every
                // host.
                if (isCompleted) {
                    onVideoCompletion(null);
                } else {
                    if (found) {
                        smallScreenContent.removeAllViews();
                        smallScreenLayout.setVisibility(View.GONE);
                        videoPlayView.setShowMediaController(true);
                        videoPlayView.showController();
                    } else if (videoPlayView.getVideoStatus() != 0) {
                        // 显示在主界面上
                        smallScreenContent.addView(videoPlayView);
                        smallScreenLayout.setVisibility(View.VISIBLE);
                        videoPlayView.setShowMediaController(false);
                    }
                }
                videoPlayView.onOrientationChanged(newConfig);

                videoPlayView.hideController();
                UiUtils.setStatusBarMode(activity, true);
                return;

            } else {
                // A player with no parent is not on screen, so landscape leaves it alone and falls
                // through to hide both windows.
                ViewParent vp = detachVideoView();
                if (vp != null) {
                    smallScreenContent.removeAllViews();
                    smallScreenLayout.setVisibility(View.GONE);
                    fullScreenContainer.removeAllViews();
                    fullScreenContainer.addView(videoPlayView);
                    fullScreenContainer.setVisibility(View.VISIBLE);
                    videoPlayView.setShowMediaController(true);
                    videoPlayView.showController();
                    videoPlayView.onOrientationChanged(newConfig);
                    return;
                }
            }
        }
        if (fullScreenContainer != null) {
            fullScreenContainer.setVisibility(View.GONE);
        }
        if (smallScreenLayout != null) {
            smallScreenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowAttached(SunRelativeLayout layout) {
        ensureVideoView();
    }

    /**
     * Pending orientation updates are cancelled before the player is dropped, so the posted
     * runnable does not resize a discarded view. ensureVideoView makes a fresh player later.
     */
    @Override
    public void onWindowDetached(SunRelativeLayout layout) {
        if (smallScreenContent == null) {
            return;
        }
        // 释放播放器
        releaseVideo();
        if (videoPlayView != null) {
            videoPlayView.cancelOrientationUpdate();
            videoPlayView = null;
        }
    }

    /**
     * Called by the player when it finishes, and by onConfigChanged with null. A player in the
     * small window is first taken out with controls re-enabled, so its parent becomes null and the
     * hosts then receive null. Otherwise the parent is read before release, emptied, and passed to
     * every host.
     */
    @Override
    public void onVideoCompletion(IMediaPlayer mp) {
        if (smallScreenLayout.isShown()) {
            smallScreenContent.removeAllViews();
            smallScreenLayout.setVisibility(View.GONE);
            videoPlayView.setShowMediaController(true);
            videoPlayView.showController();
        }
        // The cast holds because every container the player is placed in here, including host
        // containers, is a FrameLayout.
        FrameLayout originalContainer = (FrameLayout) videoPlayView.getParent();
        videoPlayView.release();
        if (originalContainer != null && originalContainer.getChildCount() > 0) {
            originalContainer.removeAllViews();
        }
        for (VideoHost callback : callbacks) {
            callback.attachVideo(originalContainer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // 停止视频
            stopVideo();
        } else if (v == smallScreenLayout) {
            switchToFullScreen();
        }
    }

    /**
     * Stops only a playing video, then empties and hides the small window and tells every host.
     * The full-screen container is left as it is.
     */
    public void stopVideo() {
        if (videoPlayView.isPlaying()) {
            videoPlayView.stop();
        }
        smallScreenContent.removeAllViews();
        smallScreenLayout.setVisibility(View.GONE);
        for (VideoHost callback : callbacks) {
            callback.onVideoStopped();
        }
    }

    /**
     * The player stays inside smallScreenContent while hidden. When the layout reports the
     * landscape change, onConfigChanged therefore finds a parent and moves the player full screen.
     */
    private void switchToFullScreen() {
        smallScreenLayout.setVisibility(View.GONE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Removes every child of the player's parent, not only the player. Returns that parent, or
     * null when there is no player or it has no parent.
     */
    public ViewParent detachVideoView() {
        if (videoPlayView != null) {
            ViewParent parent = videoPlayView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
                return parent;
            }
        }
        return null;
    }

    /**
     * Stops and releases the player but keeps the object, then empties and hides both windows.
     */
    public void releaseVideo() {
        if (videoPlayView != null) {
            videoPlayView.stop();
            videoPlayView.release();
        }
        detachVideoView();
        smallScreenContent.removeAllViews();
        smallScreenLayout.setVisibility(View.GONE);
        fullScreenContainer.removeAllViews();
        fullScreenContainer.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the small window is shown, so repeated calls do not add the player twice.
     * isShown also needs every ancestor visible, so the move runs again if a parent layout is
     * hidden.
     */
    public void moveToSmallScreen() {
        if (videoPlayView != null) {
            if (!smallScreenLayout.isShown()) {
                detachFromContainers();
                fullScreenContainer.setVisibility(View.GONE);
                smallScreenContent.addView(videoPlayView);
                smallScreenLayout.setVisibility(View.VISIBLE);
                videoPlayView.setShowMediaController(false);
            }
        }
    }

    private void detachFromContainers() {
        detachVideoView();
        fullScreenContainer.removeAllViews();
        smallScreenContent.removeAllViews();
    }

    public boolean isPlaying() {
        return videoPlayView.isPlaying();
    }

    public boolean isPaused() {
        // 状态 4：暂停
        return videoPlayView.getVideoStatus() == 4;
    }

    public boolean isActive() {
        switch (videoPlayView.getVideoStatus()) {
            case 1: // 准备中
            case 2: // 已准备
            case 3: // 播放中
            case 4: // 暂停
                return true;
            default:
                return false;
        }
    }

    public boolean isVideoViewCreated() {
        return videoPlayView != null;
    }

    /**
     * A null container is ignored. Otherwise the player leaves its current parent and both
     * windows, and the container is emptied before the player is added with controls on.
     */
    public void attachToContainer(FrameLayout container) {
        if (container != null) {
            detachFromContainers();
            smallScreenLayout.setVisibility(View.GONE);
            container.removeAllViews();
            container.addView(videoPlayView);
            videoPlayView.setShowMediaController(true);
            videoPlayView.showController();
        }
    }

    public boolean isSmallScreenShown() {
        return smallScreenLayout.isShown();
    }

    public void resetVideo() {
        videoPlayView.stop();
        videoPlayView.release();
    }

    /**
     * The classify id is stored before the reset, so matchesClassify reflects the new article
     * while it loads.
     */
    public void playArticle(Article article) {
        classifyId = article.getClassify_id();
        resetVideo();
        videoPlayView.play(article);
    }

    public long getPlayPosition() {
        return videoPlayView.getPlayPosition();
    }

    /**
     * Returns false until an article has been played. The stored Integer is unboxed for the
     * comparison, so equal ids above the Integer cache range still match.
     */
    public boolean matchesClassify(int classifyId) {
        return this.classifyId != null && this.classifyId == classifyId;
    }

    public void addCallback(VideoHost cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    /**
     * Removing a host that was never added does nothing.
     */
    public void removeCallback(VideoHost cb) {
        callbacks.remove(cb);
    }
}
