/*
 * Update callback used by UpdateDownloadTask. It closes the app once a download completes and, for
 * mandatory updates, also when the user cancels.
 */
package com.solsatra.nvslib;

import com.buongiorno.wrapper.util.Utils;
import com.solsatra.nvslib.util.AppUtils;

class ExitOnCompleteCallback implements UpdateManager.UpdateCallback {
    final UpdateDownloadTask downloadTask;

    ExitOnCompleteCallback(UpdateDownloadTask updateDownloadTask) {
        this.downloadTask = updateDownloadTask;
    }

    @Override
    public void onDownloadComplete(String filePath) {
        // A mandatory update exits the process. Otherwise only the current activity finishes.
        if (AutoUpdate.getStatus() == AutoUpdate.UPDATE_VERSION_MANDATORY) {
            Utils.exit(0);
        } else {
            AppUtils.getActivity().finish();
        }
    }

    @Override
    public void onCancel() {
        // A non-mandatory cancel only clears the opening flag and keeps the app running.
        AutoUpdate.m_isOpening = false;
        if (AutoUpdate.getStatus() == AutoUpdate.UPDATE_VERSION_MANDATORY) {
            AppUtils.getActivity().finish();
            Utils.exit(0);
        }
    }
}
