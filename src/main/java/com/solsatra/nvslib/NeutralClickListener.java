/*
 * Handles the error dialog's Ok button by calling the update callback's onCancel, so dismissing an
 * error counts as cancelling.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable error;

    NeutralClickListener(ErrorDialogRunnable error) {
        this.error = error;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        error.callback.onCancel();
    }
}
