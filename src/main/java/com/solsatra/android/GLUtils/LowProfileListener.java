package com.solsatra.android.GLUtils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Keeps the game in sticky immersive mode, with the system bars hidden.
 */
public class LowProfileListener {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void ActivateImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * The volume keys bring the system bars up, so immersive mode is put back after them.
     */
    public static void onKeyDown(Activity activity, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
            ActivateImmersiveMode(activity);
    }
}
