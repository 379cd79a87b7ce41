/*
 * Inflates a layout with a VideoView, a title and two text buttons into itself, and exposes the
 * buttons for callers to wire. setUp stores the loop flag, shows the title and hands the parsed
 * URI to the VideoView. Once the player is prepared, the listener set in the constructor applies
 * the stored flag. startPlayLogic starts playback and release stops it.
 */
package com.alviria.view.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alviria.view.R;

/**
 * Video player over Android's VideoView, with a title bar, back and fullscreen buttons. With
 * touch turned off, taps do not reach the player.
 */
public class CustomVideoView extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;
    private final TextView backButton, fullscreenButton;
    private boolean touchEnabled = true;
    /**
     * Read when the player is prepared, so the value from the latest setUp before preparation is
     * the one that applies.
     */
    private boolean looping;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_video, this);
        videoView = findViewById(R.id.video_view);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        fullscreenButton = findViewById(R.id.fullscreen);
        videoView.setOnPreparedListener(player -> player.setLooping(looping));
    }

    /**
     * Sets the address and the title. loop replays the video when it ends.
     */
    public void setUp(String url, boolean loop, String title) {
        this.looping = loop;
        titleView.setText(title);
        videoView.setVideoURI(Uri.parse(url));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean touch) {
        this.touchEnabled = touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When touch is off, intercepting every event sends the whole gesture to this frame, which
        // does not handle it, so the VideoView and the buttons get nothing.
        return !touchEnabled || super.onInterceptTouchEvent(ev);
    }

    public void startPlayLogic() {
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
