/*
 * Stand-in for the Play Store's install-referrer service (a host, not rebuilt), for the tests and
 * the start run: installs the store on the Robolectric device and answers the served
 * install-referrer library with the referrer that the test gives.
 */
package com.solsatra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public class PlayStore extends IGetInstallReferrerService.Stub {
    private static final String PACKAGE = "com.android.vending";
    private static final ComponentName SERVICE =
            new ComponentName(PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    private final String referrer;

    private PlayStore(String referrer) {
        this.referrer = referrer;
    }

    public static void install(Application application, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.versionCode = 80837300;
        shadowOf(application.getPackageManager()).installPackage(store);
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(application.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(ACTION));
        Intent bind = new Intent(ACTION).setComponent(SERVICE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE, new PlayStore(referrer));
    }

    /** The referrer request: answers the referrer with the bundle keys that the library reads. */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", 0);
        details.putLong("install_begin_timestamp_seconds", 0);
        return details;
    }
}
