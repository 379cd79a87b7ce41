/*
 * Plays audio from a URL or path string, or from an app asset, through one MediaPlayer, preparing
 * asynchronously and starting in the prepared callback; release frees the player and clears the
 * lazily created shared instance.
 */
package com.alviria.helper.media.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alviria.helper.ApplicationUtil;

import java.io.IOException;

/** 音频播放器 */
public class AudioPlayer {
  private static AudioPlayer sInstance;

  private final MediaPlayer mediaPlayer;

  public static synchronized AudioPlayer getInstance() {
    if (sInstance == null) {
      sInstance = new AudioPlayer();
    }
    return sInstance;
  }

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
      // reset returns the player to idle so a new source can be set, whatever clip was loaded
      // before.
      mediaPlayer.reset();
      mediaPlayer.setDataSource(audioUrl);
      // 以异步的方式。
      mediaPlayer.prepareAsync();
      mediaPlayer.setOnPreparedListener(this::onPrepared);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** 播放 assets 下的音频文件 */
  public void playAsset(String assetName) {
    try (AssetFileDescriptor fd = ApplicationUtil.getContext().getAssets().openFd(assetName)) {
      mediaPlayer.reset();
      // Offset and length pick the asset's bytes inside the package file.
      mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      mediaPlayer.prepareAsync();
      mediaPlayer.setOnPreparedListener(this::onPrepared);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * After release this instance cannot be used again; the next getInstance creates a new one.
   */
  public void release() {
    // Clears the shared reference only when it points to this object, so releasing a separately
    // constructed player leaves getInstance's one intact.
    if (sInstance == this) {
      sInstance = null;
    }
    if (isPlaying()) {
      mediaPlayer.pause();
      mediaPlayer.stop();
    }
    mediaPlayer.release();
  }
}
