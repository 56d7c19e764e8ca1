/*
 * A UI-thread task that closes whichever dialog the manager's DownloadDialog currently holds,
 * progress or finish. It does nothing when either one is null.
 */
package com.solsatra.nvslib;

class DismissDialogRunnable implements Runnable {
    final UpdateManager updateManager;

    DismissDialogRunnable(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void run() {
        // ProgressOkListener has already dismissed and dropped a confirmed dialog.
        DownloadDialog downloadDialog = updateManager.progressDialog;
        if (downloadDialog != null && downloadDialog.progressDialog != null) {
            downloadDialog.progressDialog.dismiss();
        }
    }
}
