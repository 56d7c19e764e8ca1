/*
 * Blocks on the network and then polls, so it belongs on a background thread. It shares static
 * flags with the dialogs: cancelled stops the copy loop, dialogShowing holds the wait for the
 * finish dialog, and confirmed decides whether the installer opens. finish(callback) runs after
 * success, failure and cancel alike.
 */
package com.solsatra.nvslib;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update into DownloadConfig.downloadPath until it is whole or the user cancels,
 * then waits for the finish dialog. Once the user confirms, opens the file for install.
 */
class DownloadRunnable implements Runnable {
    final UpdateManager updateManager;
    final UpdateManager.UpdateCallback callback;

    DownloadRunnable(UpdateManager updateManager, UpdateManager.UpdateCallback updateCallback) {
        this.updateManager = updateManager;
        this.callback = updateCallback;
    }

    @Override
    public void run() {
        // The flags are static and outlive a run, so each download resets them first.
        UpdateManager.cancelled = false;
        UpdateManager.confirmed = false;
        DownloadConfig.downloadFailed = false;
        final File file = new File(DownloadConfig.downloadPath, AutoUpdate.getDownloadName());
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(updateManager.downloadUrl).openConnection();
            // The length is -1 when the server sends none, and progress is then never reported.
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                // cancelled is checked before each read, so a cancel stops the copy at the next
                // block boundary.
                while (!UpdateManager.cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (length > 0 && updateManager.progressDialog != null) {
                        // For example, 4096 of 16384 bytes gives 409600 / 16384 = 25. done is a
                        // long, so done * 100 cannot overflow an int on large files.
                        updateManager.progressDialog.setProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                // The streams are closed after a complete copy, a cancel or a read error. An
                // IOException thrown here also marks the download failed.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // A failed connect, open, read or close all end here and skip the finish dialog.
            DownloadConfig.downloadFailed = true;
        }
        if (!DownloadConfig.downloadFailed && !UpdateManager.cancelled) {
            // This is set before posting, so the wait loop below cannot read false before the UI
            // thread has shown the dialog.
            DownloadDialog.dialogShowing = true;
            UpdateManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateManager.progressDialog.showFinished();
                }
            });
            // Polls every 100 ms. An interrupt ends the wait early and moves on to finish.
            while (DownloadDialog.dialogShowing) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // confirmed was reset at the start, so only a confirmation given during this run opens the
        // installer.
        updateManager.finish(callback);
        if (UpdateManager.confirmed) {
            UpdateManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through the app's FileProvider under the package name
                    // plus ".fileprovider", with read permission granted to the receiving
                    // activity.
                    Uri uri = FileProvider.getUriForFile(UpdateManager.activity, UpdateManager.activity.getPackageName() + ".fileprovider", file);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    UpdateManager.activity.startActivity(install);
                    // The callback gets the path only after the install screen has been started.
                    callback.onDownloadComplete(file.getPath());
                }
            });
        }
    }
}
