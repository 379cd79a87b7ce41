package com.alviria.ctb.util;

import android.media.MediaPlayer;

import java.io.IOException;

/** 音频播放器 */
public class AudioPlayer {
  private final MediaPlayer mediaPlayer;

  public AudioPlayer() {
    this.mediaPlayer = new MediaPlayer();
  }

  /**
   * Starts playback once asynchronous preparation finishes; it is registered in play.
   */
  private void onPrepared(MediaPlayer mp) {
    mediaPlayer.start();
  }

  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  public void play(String audioUrl) {
    try {
      mediaPlayer.pause();
      mediaPlayer.stop();

      mediaPlayer.seekTo(0);
      mediaPlayer.setDataSource(audioUrl);
      // 以异步的方式。
      mediaPlayer.prepareAsync();
      mediaPlayer.setOnPreparedListener(this::onPrepared);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * After release this instance cannot be used again; create a new AudioPlayer.
   */
  public void release() {
    if (isPlaying()) {
      mediaPlayer.pause();
      mediaPlayer.stop();
    }
    mediaPlayer.release();
  }
}
