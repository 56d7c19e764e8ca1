/*
 * Forwards cancellation of the error dialog to the update callback's onCancel, the same as
 * pressing its Ok button.
 */
package com.solsatra.nvslib;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
    final ErrorDialogRunnable error;

    CancelClickListener(ErrorDialogRunnable error) {
        this.error = error;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        error.callback.onCancel();
    }
}
