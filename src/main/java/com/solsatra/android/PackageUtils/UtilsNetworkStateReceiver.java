package com.solsatra.android.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On each connectivity change the engine checks its offline mode again.
 */
public class UtilsNetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JNIBridge.CheckOfflineZoro();
    }
}
