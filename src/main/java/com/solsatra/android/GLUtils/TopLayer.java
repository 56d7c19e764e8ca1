package com.solsatra.android.GLUtils;

import android.view.ViewGroup;

/**
 * Keeps the root layout as the container for views laid over the game.
 */
public class TopLayer {
    public static ViewGroup container;

    public static void SetContainer(ViewGroup layout) {
        container = layout;
    }
}
