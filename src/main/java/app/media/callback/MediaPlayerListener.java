/*
 * Callbacks for a media player's lifecycle, buffering, completion and pause/resume; onError and
 * onInfo pass two int codes, what and extra.
 */
package app.media.callback;

public interface MediaPlayerListener {
    void onStart();

    void onLoopingChanged(boolean looping);

    void onRelease();

    void onReset();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onSeekComplete();

    void onVideoPause();

    void onVideoResume();
}
