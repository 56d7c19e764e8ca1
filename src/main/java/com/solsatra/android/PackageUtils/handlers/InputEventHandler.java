/*
 * Touch and generic motion share one path that reduces the event to source, masked action and
 * first-pointer x and y. Key events send only the key code and whether it went down.
 */
package com.solsatra.android.PackageUtils.handlers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.PackageUtils.JNIBridge;

/**
 * Passes input to the engine; each method returns whether the engine took the event.
 */
public class InputEventHandler {
    public boolean handleTouch(MotionEvent event) {
        return handleMotion(event);
    }

    public boolean handleGenericMotion(MotionEvent event) {
        return handleMotion(event);
    }

    /**
     * The KeyEvent object itself is not passed on; only the code and the direction reach the
     * engine.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return JNIBridge.NativeOnKeyEvent(keyCode, true);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return JNIBridge.NativeOnKeyEvent(keyCode, false);
    }

    private boolean handleMotion(MotionEvent event) {
        // getX and getY without an index read pointer 0, and getActionMasked strips the
        // pointer-index bits.
        return JNIBridge.NativeOnMotionEvent(event.getSource(), event.getActionMasked(), event.getX(), event.getY());
    }
}
