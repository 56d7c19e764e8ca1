package com.solsatra.nvslib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The download's progress dialog, then its finish dialog. Only the listeners cancel it: back is
 * ignored for keyDelay ms after it is shown.
 */
class DownloadDialog {
    static long lastKeyTime = 0;
    static long keyDelay = 500;
    static boolean backPressed = false;
    static boolean dialogShowing = false;
    AlertDialog progressDialog;

    DownloadDialog() {
        ProgressDialog dialog = new ProgressDialog(UpdateManager.activity);
        dialog.setMessage(UpdateManager.downloadingText);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ProgressCancelClickListener(this));
        progressDialog = dialog;
    }

    void show() {
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        lastKeyTime = System.currentTimeMillis();
        dialogShowing = true;
        progressDialog.show();
    }

    /**
     * Called from the download thread; the progress bar redraws on the UI thread.
     */
    void setProgress(int percent) {
        ((ProgressDialog) progressDialog).setProgress(percent);
    }

    void showFinished() {
        progressDialog.dismiss();
        progressDialog = new AlertDialog.Builder(UpdateManager.activity)
                .setMessage(UpdateManager.downloadFinishText)
                .setPositiveButton("OK", new ProgressOkListener(this))
                .create();
        show();
    }
}
