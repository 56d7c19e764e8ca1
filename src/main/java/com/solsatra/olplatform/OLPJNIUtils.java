package com.solsatra.olplatform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.webkit.WebView;

public class OLPJNIUtils {
	private static Activity activity;
	private static volatile String userAgent = "";

	public static String getPackageName() {
		return "com.solsatra.android";
	}

	public static void SetActivity(Activity paramActivity) {
		activity = paramActivity;
	}

	/**
	 * Returns the music stream volume as a percentage from 0 to 100, with 0 when the maximum is 0.
	 * Integer division rounds down, e.g. 7 of 15 gives 46.
	 */
	public static int GetSoundVolume() {
		AudioManager localAudioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int i = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int j = 0;
		if (i != 0) {
			j = 100 * localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / i;
		}
		return j;
	}

	public static void PauseUserMusic() {
		Intent localIntent = new Intent("com.android.music.musicservicecommand");
		localIntent.putExtra("command", "pause");
		activity.sendBroadcast(localIntent);
	}

	/**
	 * Returns device-wide bytes in use, not this app's, because totalMem only exists from API 16.
	 * Earlier versions get 0.
	 */
	public static float GetApplicationUsedMemory() {
		if (activity == null) {
			return 0.0F;
		}
		ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryInfo(localMemoryInfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return (float) (localMemoryInfo.totalMem - localMemoryInfo.availMem);
		}
		return 0.0F;
	}

	/**
	 * The first call returns "" because the WebView is created later on the UI thread. Later calls
	 * return the cached string.
	 */
	public static String GetWebViewUserAgent() {
		if (activity == null) {
			return "";
		}
		if (!userAgent.isEmpty()) {
			return userAgent;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					WebView localWebView = new WebView(activity);
					String str = localWebView.getSettings().getUserAgentString();
					OLPJNIUtils.userAgent = str;
				} catch (Exception localException) {
					OLPJNIUtils.userAgent = "";
				}
			}
		});
		return userAgent;
	}
}
