package com.solsatra.android.PackageUtils;

import android.view.Surface;

/**
 * The native engine's entry points; libnativeengine.so implements them. The input natives return
 * whether the engine took the event.
 */
public class JNIBridge {
    public static native void NativeInit();

    public static native void NotifyTrimMemory(int level);

    public static native void NativeSurfaceChanged(Surface surface, int width, int height);

    public static native void CheckOfflineZoro();

    public static native void NativeUserMusicIsPlaying(boolean isPlaying);

    public static native boolean NativeOnMotionEvent(int source, int action, float x, float y);

    public static native boolean NativeOnKeyEvent(int keyCode, boolean down);

    public static native void NativeBatteryChanged(int percent, boolean charging);
}
