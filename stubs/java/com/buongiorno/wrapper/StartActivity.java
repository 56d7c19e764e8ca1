/*
 * Stand-in for the publisher's launch wrapper (a host, not rebuilt): starts an activity for a result.
 */
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Intent;

public class StartActivity {
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
