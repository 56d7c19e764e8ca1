/*
 * Shows an error alert on the UI thread, titled with the game name, with
 * UpdateManager.exceptionText rendered as HTML. Both the Ok button and cancelling the dialog end
 * in the callback's onCancel.
 */
package com.solsatra.nvslib;

import android.app.AlertDialog;
import android.text.Html;

class ErrorDialogRunnable implements Runnable {
    final UpdateManager updateManager;
    final UpdateManager.UpdateCallback callback;

    ErrorDialogRunnable(UpdateManager updateManager, UpdateManager.UpdateCallback updateCallback) {
        this.updateManager = updateManager;
        this.callback = updateCallback;
    }

    /**
     * This is always the generic exception text, whatever failure led to the dialog.
     */
    String message() {
        return UpdateManager.exceptionText;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateManager.activity);
        dialog.setTitle(updateManager.gameName);
        dialog.setMessage(Html.fromHtml(message()));
        // Both listeners hold this runnable so they can reach its callback.
        dialog.setNeutralButton("Ok", new NeutralClickListener(this));
        dialog.setOnCancelListener(new CancelClickListener(this));
        dialog.create().show();
    }
}
