/*
 * Key listener for the download progress dialog that treats Back as cancelling the download.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final DownloadDialog downloadDialog;

    BackKeyListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A Back press within DownloadDialog.keyDelay of lastKeyTime is passed through without
            // cancelling.
            if (System.currentTimeMillis() - DownloadDialog.lastKeyTime < DownloadDialog.keyDelay) {
                return false;
            }
            // A pending backPressed flag absorbs one Back press and clears itself instead of
            // cancelling.
            if (DownloadDialog.backPressed) {
                DownloadDialog.backPressed = false;
            } else {
                // cancelled is flipped rather than set, which matches ProgressCancelClickListener.
                UpdateManager.cancelled ^= true;
                DownloadDialog.dialogShowing = false;
                dialog.cancel();
            }
        }
        // Returns false in every case, so the dialog's own key handling still runs.
        return false;
    }
}
