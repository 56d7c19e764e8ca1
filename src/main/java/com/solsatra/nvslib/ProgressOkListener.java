/*
 * Ok button of the download progress dialog. It sets confirmed, which stops UpdateManager.finish
 * from showing the error dialog, and requests exit. It then dismisses the dialog and clears
 * DownloadDialog's reference to it.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;

class ProgressOkListener implements DialogInterface.OnClickListener {
    final DownloadDialog downloadDialog;

    ProgressOkListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateManager.confirmed = true;
        DownloadConfig.exitRequested = true;
        DownloadDialog.dialogShowing = false;
        this.downloadDialog.progressDialog.dismiss();
        this.downloadDialog.progressDialog = null;
    }
}
