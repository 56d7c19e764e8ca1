/*
 * Keeps DownloadDialog.dialogShowing in step whenever the progress dialog is cancelled, without
 * touching the cancelled flag.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final DownloadDialog downloadDialog;

    ProgressCancelListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DownloadDialog.dialogShowing = false;
    }
}
