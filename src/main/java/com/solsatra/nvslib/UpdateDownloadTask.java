package com.solsatra.nvslib;

import com.solsatra.nvslib.util.AppUtils;

final class UpdateDownloadTask implements Runnable {
    final String urlDown;

    UpdateDownloadTask(String str) {
        this.urlDown = str;
    }

    @Override
    public void run() {
        UpdateManager um = new UpdateManager(AppUtils.getActivity(), true);
        String newUrl = this.urlDown;
        if (AutoUpdate.isInfoInvalid(newUrl)) {
            newUrl = AutoUpdate.loadDownloadLink();
        }
        String UPDATE_APK_URL = newUrl.substring(newUrl.indexOf("http"));
        um.download(UPDATE_APK_URL, new ExitOnCompleteCallback(this));
    }
}
