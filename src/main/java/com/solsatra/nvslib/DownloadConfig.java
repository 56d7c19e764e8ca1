/*
 * Shared static flags and the target directory for the update download. AutoUpdate rewrites
 * downloadPath on each check.
 */
package com.solsatra.nvslib;

public class DownloadConfig {
    public static boolean downloadActive = false;
    public static String downloadPath = "/Android/data/com.solsatra.android/files/download/";
    public static boolean downloadFailed = false;
    public static boolean exitRequested = false;
}
