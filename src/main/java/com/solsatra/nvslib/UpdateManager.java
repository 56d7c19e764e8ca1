/*
 * Runs one update download and its dialogs through static state shared with the dialog listeners.
 * The constructor marks a download as active, applies the chosen language, posts the progress
 * dialog to the UI thread and loads the localized messages. download either starts a
 * DownloadRunnable thread or posts a network error. finish posts the dismissal of the progress
 * dialog and, unless the user confirmed, the error dialog. Because activity and the message texts
 * are static, every dialog reads the values set by the newest instance.
 */
package com.solsatra.nvslib;

import android.app.Activity;
import android.content.res.Configuration;

import com.solsatra.nvslib.util.AppUtils;

import java.util.Locale;

public class UpdateManager {
    public static Activity activity = null;
    /**
     * Flipped by the Back key and Cancel button listeners of the progress dialog.
     */
    public static boolean cancelled = false;
    /**
     * Set by the progress dialog's Ok button. While it is false, finish also shows the error
     * dialog.
     */
    public static boolean confirmed = false;
    public static String downloadFinishText;
    public static String downloadingText;
    public static String exceptionText;
    public static String gameLanguage;
    public static String ioErrorText;
    public static long lastCheckTime = 0;
    static String lastUrl;
    public static int maxRetries = 0;
    public static String networkErrorText;
    public static int retryCount = 0;
    public static boolean showDialogs = true;
    public String gameName = "";
    public String downloadUrl = "";
    DownloadDialog progressDialog = null;
    public String title = "";

    public interface UpdateCallback {
        void onDownloadComplete(String filePath);

        void onCancel();
    }

    /**
     * activity must be assigned first, because start and loadStrings both use it.
     */
    UpdateManager(Activity act, boolean isUpdate) {
        activity = act;
        start();
        loadStrings();
        showDialogs = isUpdate;
    }

    /**
     * Sets both the JVM default locale and the activity resources' locale to gameLanguage, for
     * example ZH after setGameLanguage("CN"). Does nothing while gameLanguage is null.
     */
    public static void applyLanguage() {
        if (gameLanguage != null) {
            Locale locale = new Locale(gameLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(config, null);
        }
    }

    private void start() {
        DownloadConfig.downloadActive = true;
        applyLanguage();
        activity.runOnUiThread(new ProgressDialogRunnable(this));
    }

    /**
     * Both runnables join the UI thread queue in order, so the progress dialog is dismissed before
     * any error dialog appears.
     */
    public void finish(UpdateCallback callback) {
        DownloadConfig.downloadActive = false;
        if (activity != null) {
            activity.runOnUiThread(new DismissDialogRunnable(this));
        }
        if (!confirmed) {
            activity.runOnUiThread(new ErrorDialogRunnable(this, callback));
        }
    }

    public void download(String url, UpdateCallback callback) {
        // The game name is read before the network check, so the error dialog has a title on
        // either path.
        this.gameName = AppUtils.getText("GAME-NAME");
        if (AppUtils.isNetworkAvailable()) {
            // Newlines are stripped, because a link read from a saved reply may contain line
            // breaks. The thread priority of 7 is above Thread.NORM_PRIORITY (5).
            this.downloadUrl = url.replaceAll("\n", "");
            Thread downloadThread = new Thread(new DownloadRunnable(this, callback));
            downloadThread.setPriority(7);
            downloadThread.start();
            return;
        }
        activity.runOnUiThread(new NetworkErrorRunnable(this, callback));
    }

    /**
     * Copies five localized messages from resources into the static fields that the dialogs read.
     */
    public void loadStrings() {
        String temp = activity.getString(R.string.string_error_io_exception);
        if (temp.equals("")) {
            temp = activity.getString(R.string.string_error_io_exception);
        }
        ioErrorText = temp;
        temp = activity.getString(R.string.string_error_exception);
        if (temp.equals("")) {
            temp = activity.getString(R.string.string_error_exception);
        }
        exceptionText = temp;
        temp = activity.getString(R.string.string_network_error);
        if (temp.equals("")) {
            temp = activity.getString(R.string.string_network_error);
        }
        networkErrorText = temp;
        temp = activity.getString(R.string.string_downloading);
        if (temp.equals("")) {
            temp = activity.getString(R.string.string_downloading);
        }
        downloadingText = temp;
        temp = activity.getString(R.string.string_download_finish_dialog_successfull);
        if (temp.equals("")) {
            temp = activity.getString(R.string.string_download_finish_dialog_successfull);
        }
        downloadFinishText = temp;
    }
}
