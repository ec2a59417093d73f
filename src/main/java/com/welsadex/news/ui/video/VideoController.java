/*
 * Drives the on-screen controls for one IjkVideoView: a play/pause button, a seek bar and a time
 * label. The controls appear on a tap and hide 3 seconds after the last show. All timing runs on
 * one main-thread Handler with two runnables: hider hides the controls, and ticker refreshes
 * progress every 500 ms while they are visible and applies a seek position set before the player
 * was ready. Touches go to a GestureDetector, whose taps toggle the controls and whose sideways
 * drags seek when gestureType is 1.
 */
package com.welsadex.news.ui.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.util.TimeUtils;

import tv.danmaku.ijk.media.IjkVideoView;

/**
 * 播放控制器：media_controller 里的播放/暂停、进度条与时间，显示 3 秒后自动隐藏。
 * 点击画面显示或隐藏控制器；手势类型 1 时横向滑动画面调整进度。
 */
public class VideoController implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final int SHOW_MS = 3000;
    private static final int TICK_MS = 500;

    private View controllerView;
    private IjkVideoView videoView;
    private TextView playView;
    private TextView timeView;
    private SeekBar seekBar;
    private GestureDetector gestureDetector;
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean enabled = true;
    private int gestureType;
    /**
     * 准备好之后要跳到的位置（毫秒），0 表示没有
     */
    private long pendingPosition;

    private Runnable hider = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * 显示期间或有待跳转的位置时，每 TICK_MS 刷新一次
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The pending seek is applied only while getCurrentStatue returns 2 to 4. It is then
            // cleared, so it runs once.
            int state = videoView.getCurrentStatue();
            if (pendingPosition > 0 && state >= 2 && state <= 4) {
                videoView.seekTo((int) pendingPosition);
                pendingPosition = 0;
            }
            updateProgress();
            // Reschedules itself only while a seek is pending or the controls are visible, so
            // hiding the controls ends the loop on the next tick.
            if (pendingPosition > 0 || controllerView.getVisibility() == View.VISIBLE) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoController(Context context, View root) {
        controllerView = root.findViewById(R.id.media_controller);
        videoView = (IjkVideoView) root.findViewById(R.id.main_video);
        playView = (TextView) root.findViewById(R.id.media_controller_play_tv);
        timeView = (TextView) root.findViewById(R.id.media_controller_time_tv);
        seekBar = (SeekBar) root.findViewById(R.id.media_controller_seek_bar);
        playView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        root.setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture,
                // because onTouch hands its result back to the view.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (controllerView.getVisibility() == View.VISIBLE) {
                    hideController();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int duration = videoView.getDuration();
                // Drags are ignored unless gestureType is 1, the duration is known and the move is
                // more sideways than vertical.
                if (gestureType != 1 || duration <= 0 || Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                // distanceX is the previous x minus the current x, so dragging right seeks
                // forward. For example, on a 1000 px wide view with a 60000 ms video, a 50 px drag
                // right (distanceX -50) moves 3000 ms ahead. The result is clamped to 0..duration.
                int position = videoView.getCurrentPosition() - (int) (distanceX / videoView.getWidth() * duration);
                videoView.seekTo(Math.max(0, Math.min(position, duration)));
                show();
                return true;
            }
        });
    }

    /**
     * 新的视频：清空进度、时间与待跳转的位置
     */
    public void reset() {
        pendingPosition = 0;
        seekBar.setProgress(0);
        timeView.setText("");
    }

    public void show() {
        if (!enabled) {
            return;
        }
        controllerView.setVisibility(View.VISIBLE);
        // Restarts the timer, so each show keeps the controls up for a full 3 seconds.
        handler.removeCallbacks(hider);
        handler.postDelayed(hider, SHOW_MS);
        // The ticker is removed before it runs, so repeated shows never leave two refresh loops.
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    public void hideController() {
        // The ticker isn't removed here; it stops on its own at its next run unless a seek is
        // pending.
        controllerView.setVisibility(View.GONE);
        handler.removeCallbacks(hider);
    }

    /**
     * 不可用时（小窗）控制器隐藏，点击交给外层
     */
    public void setControllerEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hideController();
        }
    }

    public void setGestureType(int type) {
        gestureType = type;
    }

    /**
     * 播放器准备好之后跳到这个位置
     */
    public void setPosition(long position) {
        // A position of 0 or less clears any pending seek. The immediate ticker run applies a
        // larger position at once if the player is already in a matching state.
        pendingPosition = position;
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    private void updateProgress() {
        int duration = videoView.getDuration();
        int position = videoView.getCurrentPosition();
        // Progress is the position per 1000 of the duration, in long math so large positions don't
        // overflow. For example, 30000 ms of 120000 ms gives 250.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        timeView.setText(TimeUtils.formatElapsed(position) + "/" + TimeUtils.formatElapsed(duration));
        playView.setText(videoView.isPlaying() ? R.string.video_controller_pause : R.string.video_controller_play);
    }

    @Override
    public void onClick(View v) {
        // Within this class, only this button sends the start and stop video events to
        // TaskManager.
        if (videoView.isPlaying()) {
            videoView.pause();
            TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_VIDEO);
        } else {
            videoView.start();
            TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_VIDEO);
        }
        show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When disabled it returns false without feeding the detector, so the touch goes on to
        // outer views.
        return enabled && gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek. This is the inverse of updateProgress, so progress 250 on a
            // 120000 ms video seeks to 30000 ms.
            videoView.seekTo((int) ((long) progress * videoView.getDuration() / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the hide timer while the thumb is held; onStopTrackingTouch restarts it through
        // show.
        handler.removeCallbacks(hider);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
    }
}
