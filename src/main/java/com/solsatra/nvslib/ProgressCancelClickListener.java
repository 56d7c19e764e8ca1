/*
 * Cancel button of the download progress dialog. It flips UpdateManager.cancelled, marks the
 * dialog as no longer showing and cancels it, the same as BackKeyListener does for Back.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;

class ProgressCancelClickListener implements DialogInterface.OnClickListener {
    final DownloadDialog downloadDialog;

    ProgressCancelClickListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateManager.cancelled ^= true;
        DownloadDialog.dialogShowing = false;
        dialog.cancel();
    }
}
