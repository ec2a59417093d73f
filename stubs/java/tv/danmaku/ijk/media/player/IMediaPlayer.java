// Stand-in for ijkplayer's IMediaPlayer: written from this app's callers.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
