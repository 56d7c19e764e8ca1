/*
 * Gives static helpers over an Activity set through SetActivity. They read the music-stream volume
 * as a percentage, broadcast a pause command to the music service, report system memory in use,
 * and cache a WebView user agent. GetSoundVolume and PauseUserMusic use activity without a null
 * check, so SetActivity must come first. The others return 0 or "" while no activity is set.
 */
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
	/**
	 * Volatile, so a value written on the UI thread is visible to callers on other threads.
	 */
	private static volatile String userAgent = "";

	public static String getPackageName() {
		return "com.solsatra.android";
	}

	public static void SetActivity(Activity activity) {
		OLPJNIUtils.activity = activity;
	}

	public static int GetSoundVolume() {
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int percent = 0;
		if (maxVolume != 0) {
			// Multiplying before dividing keeps precision: volume 6 of 15 gives 600 / 15 = 40.
			percent = 100 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
		}
		return percent;
	}

	public static void PauseUserMusic() {
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		activity.sendBroadcast(intent);
	}

	public static float GetApplicationUsedMemory() {
		if (activity == null) {
			return 0.0F;
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryInfo(memoryInfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Bytes in use across the whole device. totalMem needs API 16, so older versions
			// report 0.
			return (float) (memoryInfo.totalMem - memoryInfo.availMem);
		}
		return 0.0F;
	}

	public static String GetWebViewUserAgent() {
		if (activity == null) {
			return "";
		}
		if (!userAgent.isEmpty()) {
			return userAgent;
		}
		// Off the UI thread this only queues the work, so the first call usually returns "" and
		// later calls return the cached agent.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					OLPJNIUtils.userAgent = new WebView(activity).getSettings().getUserAgentString();
				} catch (Exception ignored) {
					OLPJNIUtils.userAgent = "";
				}
			}
		});
		return userAgent;
	}
}
