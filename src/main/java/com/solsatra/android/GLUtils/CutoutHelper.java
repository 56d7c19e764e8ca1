package com.solsatra.android.GLUtils;

import android.view.DisplayCutout;

/**
 * The display cutout's safe insets, for the engine; all 0 when the device has no cutout.
 */
public class CutoutHelper {
    public final int safeInsetLeft;
    public final int safeInsetTop;
    public final int safeInsetRight;
    public final int safeInsetBottom;

    public CutoutHelper(DisplayCutout cutout) {
        safeInsetLeft = cutout != null ? cutout.getSafeInsetLeft() : 0;
        safeInsetTop = cutout != null ? cutout.getSafeInsetTop() : 0;
        safeInsetRight = cutout != null ? cutout.getSafeInsetRight() : 0;
        safeInsetBottom = cutout != null ? cutout.getSafeInsetBottom() : 0;
    }
}
