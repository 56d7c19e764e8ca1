package com.solsatra.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsatra.android.installer.GameInstaller;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Starts MainActivity as the launcher does and lets GameInstaller answer it. */
public class GameSession {
    public static ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solsatra.gand.legoup.heroes", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Runs the installer that MainActivity asked for and hands its answer back, as on a device. */
    public static ActivityController<MainActivity> answerInstaller(ActivityController<MainActivity> main) {
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        main.pause();
        GameInstaller installer = Robolectric.buildActivity(GameInstaller.class, request.intent).setup().get();
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(installer).getResultCode(), shadowOf(installer).getResultIntent());
        return main.resume();
    }

    public static ActivityController<MainActivity> start() {
        return answerInstaller(launch());
    }

    /** What the engine stand-in reported, in order. */
    public static List<String> engineLog() {
        return ShadowLog.getLogsForTag("NativeEngine").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
