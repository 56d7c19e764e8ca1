/*
 * Builds and shows a new DownloadDialog, and keeps it on the manager, where the download thread
 * reports progress.
 */
package com.solsatra.nvslib;

class ProgressDialogRunnable implements Runnable {
    final UpdateManager updateManager;

    ProgressDialogRunnable(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void run() {
        updateManager.progressDialog = new DownloadDialog();
        updateManager.progressDialog.show();
    }
}
