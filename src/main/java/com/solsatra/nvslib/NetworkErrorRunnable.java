package com.solsatra.nvslib;

/**
 * Replaces the progress dialog with the network error; its OK and cancel reach callback.onCancel().
 */
class NetworkErrorRunnable extends ErrorDialogRunnable {

    NetworkErrorRunnable(UpdateManager updateManager, UpdateManager.UpdateCallback updateCallback) {
        super(updateManager, updateCallback);
    }

    @Override
    String message() {
        return UpdateManager.networkErrorText;
    }

    @Override
    public void run() {
        new DismissDialogRunnable(updateManager).run();
        super.run();
    }
}
