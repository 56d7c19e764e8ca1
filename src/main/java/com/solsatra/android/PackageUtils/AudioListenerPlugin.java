/*
 * Tells native code on each resume whether other music is already playing, and if none is,
 * requests music-stream audio focus that release later gives back. init must run before onResume
 * or release, because it creates the AudioManager and the listener they both use.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.solsatra.android.FrameworkApplication;

public class AudioListenerPlugin implements PluginManager.Plugin {

  private AudioManager audioManager = null;
  private AudioFocusListener focusListener = null;
  /**
   * Set only when focus was requested, so release abandons focus only after a matching request and
   * at most once per request.
   */
  private boolean focusRequested = false;

  @Override
  public void release() {
    if (focusRequested) {
      focusRequested = false;
      audioManager.abandonAudioFocus(focusListener);
    }
  }

  @Override
  public void init(final Activity activity, final ViewGroup container) {
    audioManager = (AudioManager)FrameworkApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
    focusListener = new AudioFocusListener();
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
    // When music is already active, focus is not requested and native code is told true; otherwise
    // the flag is set before the request so release can undo it.
    if (audioManager.isMusicActive()) {
      JNIBridge.NativeUserMusicIsPlaying(true);
    } else {
      focusRequested = true;
      JNIBridge.NativeUserMusicIsPlaying(false);
      audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
  }

  @Override
  public void onDestroy() {
  }
}
