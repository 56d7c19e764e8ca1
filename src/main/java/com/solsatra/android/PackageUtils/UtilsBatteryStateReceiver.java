/*
 * Each ACTION_BATTERY_CHANGED broadcast is reduced to a whole percentage and a charging flag
 * before it reaches the engine. getIntentFilter builds the filter to register this receiver with.
 */
package com.solsatra.android.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Passes the battery level in percent and whether it is charging to the engine.
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver {
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level reads as 0. A missing scale reads as 100, so the level is then taken to
        // be a percentage already.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // FULL counts as charging as well as CHARGING. Every other status, unknown included,
        // counts as not charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Integer division: level 37 of scale 50 gives 3700 / 50 = 74. A scale of 0 or less sends
        // 0 instead of dividing by it.
        JNIBridge.NativeBatteryChanged(scale > 0 ? level * 100 / scale : 0, charging);
    }
}
