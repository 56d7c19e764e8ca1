/*
 * Static entry point for checking whether a newer build is available and for starting its
 * download. Init stores the activity and application context in AppUtils. CheckVersionUpdateStatus
 * deletes any leftover downloaded file and starts a VersionCheckTask thread. That task fills the
 * device fields through InitDeviceValues, writes the status and link back through setStatus and
 * saveDownloadLink, and sets the finished flag that GetCheckVersionUpdateStatus returns.
 * start_Update_Game runs an UpdateDownloadTask. Status and link live in the AUTOUPDATE preferences
 * under keys that include the installed version name, so a new version reads fresh keys.
 */
package com.solsatra.nvslib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.buongiorno.wrapper.util.Utils;
import com.solsatra.nvslib.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AutoUpdate {
    /**
     * Minimum gap in milliseconds between two version checks started by CheckVersionUpdateStatus.
     */
    private static final long CONNECTION_TIMEOUT_TIME = 20000;
    public static boolean CheckLaunchCouter;
    public static int CountLaunchGame = 0;
    static String DownloadLink = "";
    public static final int LAUNCH_COUNT_TO_SHOW_AUTOUPDATE = 6;
    public static final String PREFERENCES_NAME = "AUTOUPDATE";
    public static final String PREFERENCE_DOWNLOAD_LINK = "PREFERENCE_DOWNLOAD_LINK";
    public static final String PREFERENCE_KEY_GAME_LAUNCHES = "PREFERENCE_KEY_GAME_LAUNCHES";
    public static final String PREFERENCE_UPATE_STATUS = "PREFERENCE_UPATE_STATUS";
    public static final String PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE = "PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE";
    public static final int UPDATE_VERSION_MANDATORY = 2;
    public static final int UPDATE_VERSION_NONE = 0;
    public static final int UPDATE_VERSION_REQUIRED = 1;
    /**
     * Start time of the last check. Because it begins at 0, the first call always starts a check.
     */
    private static long currentTime = 0;
    /**
     * Starts at -6 before any check. VersionCheckTask sets it to one of the UPDATE_VERSION values,
     * or to -1 when the reply holds neither "0" nor a link.
     */
    static int iStatus = -6;
    /**
     * Set by VersionCheckTask on every outcome, including exceptions. Only
     * ResetCheckVersionUpdateStatus clears it.
     */
    public static boolean isCheckVersionUpdateStatusFinished = false;
    static boolean isRoaming;
    public static int launch_counter = 0;
    private static Context mContext = null;
    private static Activity m_Activity = null;
    /**
     * Returned by isDownloading. ExitOnCompleteCallback clears it when a download is cancelled.
     */
    public static boolean m_isOpening = false;
    /**
     * Operator and country values cached by InitDeviceValues. Once a field is non-null it is not
     * read from the device again.
     */
    static String networkCountryIso;
    static String networkOperator;
    static String networkOperatorName;
    static String simCountryIso;
    static String simOperator;
    static String simOperatorName;

    public static void CheckVersionUpdateStatus() {
        CheckVersionUpdateStatus(AppUtils.getText("URL-UPDATE"));
    }

    public static void CheckVersionUpdateStatus(String url) {
        // The download file name is computed first so that a file left by an earlier run can be
        // deleted before a new check.
        String downloadname = getDownloadName();
        File sdCard = StorageHelper.getPaths().get("sdCard");
        // Falls back to a fixed sd card path when StorageHelper returns no sdCard entry.
        String tempPath = sdCard != null ? sdCard.getPath() : "/storage/sdcard0";
        DownloadConfig.downloadPath = tempPath + "/Android/data/" + AppUtils.getActivity().getApplicationContext().getPackageName() + "/files/download/";
        // Above API 22, the app-specific external files directory replaces the hand-built path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String externalDir = "" + AppUtils.getContext().getExternalFilesDir(null);
            DownloadConfig.downloadPath = externalDir + "/download/";
        }
        File download_file = new File(DownloadConfig.downloadPath + downloadname);
        if (download_file.exists()) {
            Utils.fileDelete(download_file);
        }
        // Throttle: calls at 0 ms and 15000 ms start one thread. A call at 25000 ms starts another
        // and moves the mark to 25000.
        if (System.currentTimeMillis() - currentTime >= CONNECTION_TIMEOUT_TIME) {
            currentTime = System.currentTimeMillis();
            new Thread(new VersionCheckTask(url)).start();
        }
    }

    static String getDownloadName() {
        String downloadname = AppUtils.getActivity().getString(R.string.nvs_lib_name);
        // Removes spaces, turns every character other than letters, digits, dots and hyphens into
        // an underscore, then swaps the extension. For example, "My Game!" becomes "MyGame!.apk",
        // then "MyGame_.apk", then "MyGame_.bin".
        return (downloadname.replaceAll(" ", "") + ".apk").replaceAll("[^a-zA-Z0-9.-]", "_").replaceAll(".apk", ".bin");
    }

    public static boolean GetCheckVersionUpdateStatus() {
        return isCheckVersionUpdateStatusFinished;
    }

    public static void Init(Activity activity) {
        AppUtils.setActivity(activity);
        AppUtils.init(activity.getApplicationContext());
    }

    /**
     * Reads operator and country values from TelephonyManager, but only for fields that are still
     * null. Blank operator values are replaced with a SIM state label, so the URL placeholders
     * never receive empty operator text. Country codes are cached without this substitution. The
     * roaming flag is read again on every call.
     */
    public static void InitDeviceValues() {
        TelephonyManager manager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than the three listed, including a ready SIM, leaves the label as
        // SIM_ERROR_UNKNOWN.
        String sim_state = "SIM_ERROR_UNKNOWN";
        switch (manager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                sim_state = "SIM_ABSENT";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                sim_state = "SIM_PIN_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                sim_state = "SIM_PUK_REQUIRED";
                break;
        }
        if (networkOperator == null) {
            networkOperator = manager.getNetworkOperator();
        }
        if (networkOperator.trim().length() == 0) {
            networkOperator = sim_state;
        }
        if (networkOperatorName == null) {
            networkOperatorName = manager.getNetworkOperatorName();
        }
        if (networkOperatorName.trim().length() == 0) {
            networkOperatorName = sim_state;
        }
        if (simOperator == null) {
            simOperator = manager.getSimOperator();
        }
        if (simOperator.trim().length() == 0) {
            simOperator = sim_state;
        }
        if (simOperatorName == null) {
            simOperatorName = manager.getSimOperatorName();
        }
        if (simOperatorName.trim().length() == 0) {
            simOperatorName = sim_state;
        }
        if (networkCountryIso == null) {
            networkCountryIso = manager.getNetworkCountryIso();
        }
        if (simCountryIso == null) {
            simCountryIso = manager.getSimCountryIso();
        }
        isRoaming = manager.isNetworkRoaming();
    }

    public static void ResetCheckVersionUpdateStatus() {
        isCheckVersionUpdateStatusFinished = false;
    }

    static String convertStreamToString(InputStream is) throws IOException {
        String text = "";
        if (is == null) {
            return text;
        }
        StringBuilder file_content_stringBuilder = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while (true) {
                String line = bReader.readLine();
                if (line == null) {
                    break;
                }
                file_content_stringBuilder.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            is.close();
        }
        return file_content_stringBuilder.toString();
    }

    /**
     * Takes the activity from AppUtils on first use and keeps it for later calls.
     */
    public static Activity getActivity() {
        if (m_Activity != null) {
            return m_Activity;
        }
        m_Activity = AppUtils.getActivity();
        return m_Activity;
    }

    /**
     * Returns the installed versionName, or "0.0.0" if the package lookup fails. This value is
     * appended to the preference keys below.
     */
    public static String getAppVersion() {
        try {
            PackageInfo pInfo = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getActivity().getApplicationContext().getPackageName(), 0);
            Utils.filterPackageInfo(pInfo);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0.0";
        }
    }

    public static int getStatus() {
        // The key is PREFERENCE_UPATE_STATUS, an underscore and the version, for example
        // PREFERENCE_UPATE_STATUS_1.2.0. Returns UPDATE_VERSION_NONE when nothing has been stored.
        return AppUtils.getPreferenceInt(PREFERENCE_UPATE_STATUS + "_" + getAppVersion(), UPDATE_VERSION_NONE, PREFERENCES_NAME);
    }

    public static boolean isDownloading() {
        return m_isOpening;
    }

    /**
     * Counts null, empty, whitespace-only and the literal text "null" as missing.
     */
    static boolean isInfoInvalid(String str) {
        return str == null || str.length() == 0 || str.equals("null") || str.trim().length() == 0;
    }

    public static String loadDownloadLink() {
        // Unlike the status key, the link key has no underscore before the version, for example
        // PREFERENCE_DOWNLOAD_LINK1.2.0. Returns null when no link was saved.
        return AppUtils.getPreferenceString(PREFERENCE_DOWNLOAD_LINK + getAppVersion(), null, PREFERENCES_NAME);
    }

    public static void minimizeApp(Activity activity) {
        activity.moveTaskToBack(true);
    }

    public static void saveDownloadLink(String link) {
        AppUtils.setPreference(PREFERENCE_DOWNLOAD_LINK + getAppVersion(), link, PREFERENCES_NAME);
    }

    public static void setActivity(Activity activity) {
        m_Activity = activity;
    }

    /**
     * Maps two codes before UpdateManager.applyLanguage turns them into a Locale: CN becomes ZH
     * and ES_LATAM becomes EC. Other codes pass through unchanged.
     */
    public static void setGameLanguage(String language) {
        if (language.equalsIgnoreCase("CN")) {
            language = "ZH";
        } else if (language.equalsIgnoreCase("ES_LATAM")) {
            language = "EC";
        }
        UpdateManager.gameLanguage = language;
    }

    public static void setStatus(int val) {
        AppUtils.setPreference(PREFERENCE_UPATE_STATUS + "_" + getAppVersion(), val, PREFERENCES_NAME);
    }

    /**
     * Runs the download on a new thread. The task posts its dialogs to the UI thread through
     * UpdateManager.
     */
    public static void start_Update_Game(String url_down) {
        new Thread(new UpdateDownloadTask(url_down)).start();
    }
}
