/*
 * Background task that creates an UpdateManager, which posts the progress dialog, and then starts
 * the download with ExitOnCompleteCallback.
 */
package com.solsatra.nvslib;

import com.solsatra.nvslib.util.AppUtils;

final class UpdateDownloadTask implements Runnable {
    final String urlDown;

    UpdateDownloadTask(String urlDown) {
        this.urlDown = urlDown;
    }

    @Override
    public void run() {
        UpdateManager updateManager = new UpdateManager(AppUtils.getActivity(), true);
        String newUrl = this.urlDown;
        // A blank or missing URL falls back to the link saved by the last version check.
        if (AutoUpdate.isInfoInvalid(newUrl)) {
            newUrl = AutoUpdate.loadDownloadLink();
        }
        String updateApkUrl = newUrl.substring(newUrl.indexOf("http"));
        updateManager.download(updateApkUrl, new ExitOnCompleteCallback(this));
    }
}
