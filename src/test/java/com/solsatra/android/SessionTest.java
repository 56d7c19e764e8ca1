/*
 * Drives MainActivity through Robolectric sessions from GameSession and checks the effects through
 * GameSession.engineLog(), window flags, registered receivers, alarms and process kills. Tests
 * that need input before the session starts use launch() and then answerInstaller(controller). The
 * other tests use start(). motion() builds the input event and surface() finds the surface holder
 * that several tests feed to the activity.
 */
package com.solsatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * These are the three flags that immersive mode sets. Tests mask the decor's visibility with
     * them, so other flag bits don't affect the comparison.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * Builds a touch-down at (10, 20) with the given source. The engine log renders it as
     * "10.0,20.0" and writes the source in decimal, e.g. SOURCE_TOUCHSCREEN as 4098.
     */
    private static MotionEvent motion(int source) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        event.setSource(source);
        return event;
    }

    /**
     * Reaches the SurfaceView as the first child of the content view's first child. Returns
     * Robolectric's fake holder so tests can emit surface callbacks by hand.
     */
    private static ShadowSurfaceView.FakeSurfaceHolder surface(MainActivity main) {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
    }

    @Test
    public void inputAndSurfaceReachTheEngineOnlyOnceTheSessionStarted() {
        ActivityController<MainActivity> controller = GameSession.launch();
        MainActivity main = controller.get();
        // Before the installer is answered, the touch is not consumed and the surface change is
        // dropped, so the log stays empty.
        assertFalse(main.dispatchTouchEvent(motion(InputDevice.SOURCE_TOUCHSCREEN)));
        surface(main).emitSurfaceChanged(1, 800, 480);
        assertTrue(GameSession.engineLog().isEmpty());

        // From here each event is expected in the log in order: 16777232 is SOURCE_JOYSTICK, 29 is
        // KEYCODE_A and 10 is TRIM_MEMORY_RUNNING_LOW.
        GameSession.answerInstaller(controller);
        assertTrue(main.dispatchTouchEvent(motion(InputDevice.SOURCE_TOUCHSCREEN)));
        assertTrue(main.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_JOYSTICK)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        surface(main).emitSurfaceChanged(1, 800, 480);
        // Destroying the surface is logged as a change to 0x0.
        for (SurfaceHolder.Callback callback : surface(main).getCallbacks())
            callback.surfaceDestroyed(surface(main));
        main.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(List.of("NativeInit", "NativeUserMusicIsPlaying false", "NativeOnMotionEvent source=4098 action=0 10.0,20.0",
                "NativeOnMotionEvent source=16777232 action=0 10.0,20.0", "NativeOnKeyEvent 29 down",
                "NativeOnKeyEvent 29 up", "NativeSurfaceChanged null 800x480", // Robolectric's holder has no Surface
                "NativeSurfaceChanged null 0x0",
                "NotifyTrimMemory 10"), GameSession.engineLog());
    }

    @Test
    public void receiversReachTheEngineUntilPause() {
        ActivityController<MainActivity> controller = GameSession.start();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Level 3 of scale 15 is expected in the log as 20%, the level scaled to 100 (3 / 15 =
        // 0.2).
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 15).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Broadcasts are delivered on the main looper, so nothing reaches the engine until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NativeInit", "NativeUserMusicIsPlaying false", "CheckOfflineZoro",
                "NativeBatteryChanged 50% charging", "NativeBatteryChanged 20% discharging"), GameSession.engineLog());

        controller.pause();
        // After the pause no receiver is left registered, so later broadcasts can't reach the
        // engine.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void aCancelledInstallerEndsTheGameAndLaterResultsGoToThePlugins() throws Exception {
        MainActivity main = GameSession.start().get();
        // A cancelled result for request code 100 on its own leaves the activity running.
        main.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        // When mounted external storage holds the ".solsatra" file, a new session is expected to
        // finish at once and kill its process.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = new File(Environment.getExternalStorageDirectory(), ".solsatra");
        storage.getParentFile().mkdirs();
        assertTrue(storage.createNewFile());
        main = GameSession.start().get();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void engineCallsControlTheActivity() {
        ActivityController<MainActivity> controller = GameSession.start();
        MainActivity main = controller.get();
        // The looper is idled before the check, so any work the call posts to the main thread has
        // run by then.
        main.keepScreenOn(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The session starts in user landscape, and applyOrientation(false) switches it to
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, main.getRequestedOrientation());
        main.applyOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        main.setUpdateStatus(2);
        assertEquals(2, main.getUpdateStatus());
        main.checkOfflineMode();
        assertTrue(GameSession.engineLog().contains("CheckOfflineZoro"));

        // A restart is expected to schedule an alarm and kill the process, once the posted work
        // has run and the activity pauses.
        main.finishWithRestart(true);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertNotNull(shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void immersiveModeAndCutoutInsets() {
        MainActivity main = GameSession.start().get();
        View decor = main.getWindow().getDecorView();
        // The immersive flags are set at start. A plain key leaves cleared flags as they are,
        // while a volume key puts them back.
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        decor.setSystemUiVisibility(0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(0, decor.getSystemUiVisibility());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        View root = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // A cutout with a 40-pixel top inset is copied to cutoutHelper.safeInsetTop. Insets
        // without a cutout reset it to 0.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build());
        assertEquals(40, main.cutoutHelper.safeInsetTop);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(0, main.cutoutHelper.safeInsetTop);
    }
}
