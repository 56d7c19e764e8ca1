package com.solsatra.android.GLUtils;

import android.app.Activity;

import com.solsatra.android.MainActivity;

public class SUtils {
    /**
     * The running game activity, or null before MainActivity's first onCreate.
     */
    public static Activity getActivity() {
        return MainActivity.getActivityContext();
    }
}
