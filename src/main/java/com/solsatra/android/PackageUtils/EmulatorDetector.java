/*
 * Decides whether the app runs on an emulator by combining several heuristics. IsGameRunOnEmulator
 * creates a singleton from SUtils.getActivity on the first call. detect then runs the basic checks
 * (CPU info through native code, and Build fields). Only if both find nothing does it run the
 * advanced checks: property file contents, file names under fixed directories, and the WiFi SSID.
 * A positive result is kept in the instance, so later calls return true at once; a negative result
 * is recomputed on every call. Any read or service failure counts as no match.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.solsatra.android.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class EmulatorDetector {
    /*
     * Debug purpose
     */
    private static boolean DEBUG = false;
    private static int DEBUG_LEVEL = 0;

    /*
     * List of known Emulators vendors (Proc)
     */
    private final String[] CPU_VENDORS = { "intel", "amd" };

    /*
     * List of known real device hardware names
     */
    private final String[] HARDWARE_NAMES = { "qcom", "exynos", "universal", "hi", "mt" };

    /*
     * List of directories whose file names are checked
     */
    private final String[] EMULATOR_PATHS = { "/", "/system/user/idc/", "/system/lib/hw/" };

    /*
     * List of known Emulators Names
     */
    private final String[] EMULATOR_NAMES = { "android_x86", "bluestacks", ".nox", ".memu" };

    /*
     * List of property files to read
     */
    private final String[] PROPS_FILES = { "/selinux_version", "/default.prop" };

    /*
     * Singleton -> ensures that we have only one instance at all
     */
    private static EmulatorDetector instance;

    /*
     * Game is running on Device or Emulator
     */
    private boolean detected = false;

    /*
     * Context
     */
    private final Context context;

    /**
     * Only IsGameRunOnEmulator creates the instance, and it keeps the first activity as its
     * context from then on.
     */
    private EmulatorDetector(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalArgumentException when SUtils has no activity. Otherwise the static instance
     * is reused across calls.
     */
    public static boolean IsGameRunOnEmulator() {
        Activity context = SUtils.getActivity();
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        if (instance == null) {
            instance = new EmulatorDetector(context);
        }

        return  instance.detect();
    }

    /**
     * Implemented in native code. checkCpuInfo passes "/proc/cpuinfo" and a vendor string, and
     * treats true as a match.
     */
    public static native boolean NativeReadFileContent(String path, String content);

    /*
     * Logging hook; it only queries the debug flag and prints nothing
     */
    private void log(final String message, final int level) {if (!isDebug()) return;}

    /*
     * Check the SSID Name
     */
    private boolean checkWifiSsid(String ssid) {
        // The SSID is lowercased before matching, so the needle must be lowercase. A null manager,
        // connection info or SSID throws and counts as no match.
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = manager.getConnectionInfo();
            String name = wInfo.getSSID();
            log("ALL_LOG ssid --> " + name, 2);
            if (name.toLowerCase().contains(ssid))
                return true;
        } catch (Exception e) { }
        return false;
    }

    private boolean checkFileNames(String path, String filename) {
        try {
            File files = new File(path);
            // listFiles returns null for a missing or unreadable directory; the resulting
            // exception is caught and reported as no match. Matching is a substring test on the
            // lowercased name, so a file "Data.Nox.bin" matches ".nox".
            File[] listfile = files.listFiles();
            for (int i = 0; i < listfile.length; i++) {
                String name = listfile[i].getName();
                log("ALL_LOG" + " FileName:" + name + " ContainsFilename = " + filename, 2);
                if (name.toLowerCase().contains(filename))
                    return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Runs the three advanced checks in order and stops at the first hit. With no hit it returns
     * the current detected flag, which is always false when detect calls it.
     */
    private boolean detectAdvanced() {
        if (checkPropFiles())  // Check property files on the device
            log("ADVANCED_LOG You device is using Emulator buildprint", 1);
        else if (checkEmulatorPaths())  // Check Files of Paths Emulators
            log("ADVANCED_LOG You device is using Emulator Filesystem", 1);
        else if (checkWifiSsid("bluestacks"))  // Check BluestackWifi
            log("ADVANCED_LOG You device is using Emulator wifiSSID", 1);
        else
            return detected;
        return true;
    }

    private boolean checkFileContent(String path, String content) {
        // try-with-resources closes both readers on every exit, including the early return on a
        // match. A missing file throws and yields false.
        try (FileReader fReader = new FileReader(path);
             BufferedReader bReader = new BufferedReader(fReader)) {
            String line;
            while ((line = bReader.readLine()) != null) {
                log("ALL_LOG" + path + " data --> " + line, 2);
                if (line.toLowerCase().contains(content))
                    return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Tries each emulator name against each property file, at most 4 × 2 = 8 file reads. It
     * returns on the first line that contains a name.
     */
    private boolean checkPropFiles() {
        for (String name : EMULATOR_NAMES) {
            for (String prop : PROPS_FILES) {
                if (checkFileContent(prop, name))
                    return true;
            }
        }
        return false;
    }

    /**
     * One substring hit in the lowercased fingerprint, model, brand or device is enough. For
     * example, a model "Phone SDK Build" lowercases to contain "sdk" and returns true.
     */
    private boolean checkBuildProps() {

        if (Build.FINGERPRINT.toLowerCase().contains("generic"))
            return true;

        if (Build.FINGERPRINT.toLowerCase().contains("unknown"))
            return true;

        if (Build.MODEL.toLowerCase().contains("sdk"))
            return true;

        if (Build.MODEL.toLowerCase().contains("emulator"))
            return true;

        if (Build.BRAND.toLowerCase().contains("generic"))
            return true;

        if (Build.DEVICE.toLowerCase().contains("generic"))
            return true;

        return false;
    }

    /**
     * Covers 4 names × 3 directories, listing each directory in full until a name matches.
     */
    private boolean checkEmulatorPaths() {
        for (String name : EMULATOR_NAMES) {
            for (String file : EMULATOR_PATHS) {
                if (checkFileNames(file, name))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when both signals agree: cpuinfo matches a listed vendor and
     * Build.HARDWARE contains a listed hardware name. Either signal alone gives false.
     */
    private boolean checkCpuInfo() {
        boolean isContainsEmuProc = false;
        boolean isContainAndroidProc = false;
        for (String vendor : CPU_VENDORS) {
            if (NativeReadFileContent("/proc/cpuinfo", vendor)) {
                log("ADVANCED_LOG isContainsEmuProc true", 1);
                isContainsEmuProc = true;
                break;
            }
        }
        for (String name : HARDWARE_NAMES) {
            if (Build.HARDWARE.toLowerCase().contains(name)) {
                log("ADVANCED_LOG isContainAndroidProc true", 1);
                isContainAndroidProc = true;
                break;
            }
        }
        return isContainsEmuProc && isContainAndroidProc;
    }

    /**
     * Both basic checks always run on a first pass, the second even after the first hits. The
     * advanced checks run only if neither hit.
     */
    private boolean detect() {

        if (!detected) {
            // Check 1 - Check ProcInfo
            if (checkCpuInfo()) {
                detected = true;
                log("BASIC_LOG Check Proc " +detected, 0);
            }

            // Check 2 - Check Build properties
            if (checkBuildProps()) {
                detected = true;
                log("BASIC_LOG Check Build Prop " + detected, 0);
            }
        }

        if (!detected)
            if (detectAdvanced()) {
                detected = true;
                log("BASIC_LOG Check Advanced " + detected, 0);
            }

        return detected;
    }

    /**
     * Changes static flags shared by all callers; isDebug reads DEBUG on every log call.
     */
    public static void setDebug(boolean value, int level) {
        DEBUG = value;
        DEBUG_LEVEL = level;
    }

    public boolean isDebug() {
        return DEBUG;
    }
}
