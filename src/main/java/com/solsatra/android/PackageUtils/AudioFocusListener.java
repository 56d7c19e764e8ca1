package com.solsatra.android.PackageUtils;

import android.media.AudioManager;

/**
 * Tells native code when other music takes the focus away for good, and when the game gets it
 * back.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

  @Override
  public void onAudioFocusChange(int focusChange) {
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      JNIBridge.NativeUserMusicIsPlaying(true);
    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
      JNIBridge.NativeUserMusicIsPlaying(false);
    }
  }
}
