// Stand-in for ijkplayer's example IjkVideoView: written from this app's callers; a timed player without a decoder.
package tv.danmaku.ijk.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps the playback state of one source. The position runs with SystemClock.uptimeMillis() while
 * playing, and completion is posted for the moment it reaches the duration. The duration comes
 * from a "duration" query parameter (seconds) or, for local sources, from MediaMetadataRetriever;
 * otherwise it is 0 (unknown) and playback has no end.
 */
public class IjkVideoView extends View {
    // States as getCurrentStatue() reports them.
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    /** One player per opened source; null while idle. */
    private IMediaPlayer mediaPlayer;
    private Uri uri;
    private int currentState = STATE_IDLE, targetState = STATE_IDLE;
    /** Position when the clock last stopped or was seeked, and the uptime at which it last started. */
    private long basePosition, startedAt, duration;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            currentState = targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; the controller reaches the player through this view's public methods. */
    public void setMediaController(Object controller) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        release(false);
        this.uri = uri;
        final IMediaPlayer player = mediaPlayer = new IMediaPlayer() {
        };
        currentState = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == player) {
                    onPrepared();
                }
            }
        });
    }

    private void onPrepared() {
        try {
            duration = readDuration(uri);
        } catch (Exception e) {
            currentState = targetState = STATE_ERROR;
            return;
        }
        currentState = STATE_PREPARED;
        if (targetState == STATE_PLAYING) {
            start();
        }
    }

    private long readDuration(Uri uri) throws Exception {
        String seconds = uri.getQueryParameter("duration");
        if (seconds != null) {
            return Long.parseLong(seconds) * 1000;
        }
        // A network source would have to be read on the main thread; its duration stays unknown.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } finally {
            retriever.release();
        }
    }

    public void start() {
        if (currentState == STATE_PREPARED || currentState == STATE_PAUSED || currentState == STATE_PLAYBACK_COMPLETED) {
            if (duration > 0 && basePosition >= duration) {
                basePosition = 0;
            }
            currentState = STATE_PLAYING;
            runClock();
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(completion);
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        basePosition = msec;
        if (currentState == STATE_PLAYING) {
            runClock();
        }
    }

    private void runClock() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public int getCurrentPosition() {
        long position = currentState == STATE_PLAYING ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    public int getDuration() {
        return (int) duration;
    }

    public int getCurrentStatue() {
        return currentState;
    }

    public void stopPlayback() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        handler.removeCallbacks(completion);
        mediaPlayer = null;
        uri = null;
        basePosition = duration = 0;
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}
