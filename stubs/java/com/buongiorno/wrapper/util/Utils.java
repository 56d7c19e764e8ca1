/*
 * Stand-in for the publisher's launch wrapper (a host, not rebuilt): process and file helpers that
 * do what their names say and check nothing.
 */
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

import java.io.File;

public class Utils {
    public static void kill(int pid) {
        android.os.Process.killProcess(pid);
    }

    public static void exit(int status) {
        System.exit(status);
    }

    public static boolean fileDelete(File file) {
        return file.delete();
    }

    /** The wrapper's own filtering is not rebuilt: the package info is left as it is. */
    public static void filterPackageInfo(PackageInfo packageInfo) {
    }
}
