/*
 * Checks FrameworkApplication's context lookup, OLPJNIUtils' engine helpers on a started session,
 * and AppUtils after launch: user agent, text tables, preferences, free space and network state.
 * Tests run in name order so that a_ runs first, before any FrameworkApplication exists in this
 * JVM.
 */
package com.solsatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.solsatra.nvslib.util.AppUtils;
import com.solsatra.olplatform.OLPJNIUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformUtilsTest {
    /** First, while no FrameworkApplication has been created in this JVM. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void a_contextOnceTheApplicationIsCreated() {
        // The application is lazy and not yet created, so asking for the context throws
        // ContextMissingException.
        assertThrows(FrameworkApplication.ContextMissingException.class, FrameworkApplication::getContext);
        // getApplication creates the application. From then on getContext returns it, with or
        // without an activity passed in.
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, FrameworkApplication.getContext());
        assertSame(app, FrameworkApplication.getContext(GameSession.launch().get()));
    }

    @Test
    public void engineUtilsOnTheGameSession() {
        MainActivity main = GameSession.start().get();
        main.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // GetSoundVolume reports a scaled value, not the raw stream level 7.
        assertEquals(46, OLPJNIUtils.GetSoundVolume());

        OLPJNIUtils.PauseUserMusic();
        // PauseUserMusic sends the music service's pause command as a broadcast from the activity.
        Intent pause = shadowOf(main).getBroadcastIntents().get(0);
        assertEquals("com.android.music.musicservicecommand", pause.getAction());
        assertEquals("pause", pause.getStringExtra("command"));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000;
        memory.availMem = 1000;
        shadowOf(main.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Used memory is total minus available: 3000 - 1000 = 2000.
        assertEquals(2000f, OLPJNIUtils.GetApplicationUsedMemory(), 0f);

        OLPJNIUtils.GetWebViewUserAgent();
        // After one call, the next must equal the user agent that a newly built WebView reports.
        assertEquals(new WebView(main).getSettings().getUserAgentString(), OLPJNIUtils.GetWebViewUserAgent());
    }

    @Test
    public void appUtilsAfterInit() throws Exception {
        // The padded http.agent value shows that init trims it.
        System.setProperty("http.agent", " Dalvik/2.1.0 ");
        MainActivity main = GameSession.launch().get();
        // Idling lets the init work queued by launch finish before AppUtils is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dalvik/2.1.0", AppUtils.userAgent);
        // the hidden content is withheld: its table stays empty and nothing throws
        assertNull(AppUtils.lookupText(main, "HIDDEN-KEY", true));
        // The plain text table still answers a known key.
        assertTrue(AppUtils.getText("URL-UPDATE").startsWith("http://localhost:8085/update/check?game=GAME&"));

        AppUtils.setPreference("s", "text", "P");
        AppUtils.setPreference("i", 7, "P");
        AppUtils.setPreference("b", true, "P");
        // 1L << 40 does not fit an int, and the raw read below shows it was stored as a long.
        AppUtils.setPreference("l", 1L << 40, "P");
        SharedPreferences prefs = main.getSharedPreferences("P", 0);
        assertEquals("text", AppUtils.getPreferenceString("s", "none", "P"));
        assertEquals(7, AppUtils.getPreferenceInt("i", 0, "P"));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(1L << 40, prefs.getLong("l", 0));
        // A missing key returns the default that was passed in.
        assertEquals("none", AppUtils.getPreferenceString("x", "none", "P"));

        String data = main.getFilesDir().getPath(), pkg = main.getPackageName();
        // base is the data folder's path cut off just before the package name.
        String base = data.substring(0, data.indexOf(pkg) - 1);
        ShadowStatFs.registerStats(base, 2_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(data, 2_000_000, 9, 9);
        // The figure comes from base, not data: 1,000,000 available blocks of 4096 bytes is
        // 4,096,000,000 bytes, which is 3906 MB after integer division by 1,048,576.
        assertEquals(3906, AppUtils.getFreeSpaceMb(data, main));
        // A null path gives 0 instead of throwing.
        assertEquals(0, AppUtils.getFreeSpaceMb(null, main));

        assertTrue(AppUtils.isNetworkAvailable());
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, isNetworkAvailable reports false.
        assertFalse(AppUtils.isNetworkAvailable());
    }
}
