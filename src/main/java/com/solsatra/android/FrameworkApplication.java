/*
 * Keeps the application context in a static field so code without a Context can reach it. The
 * field is set in onCreate, or lazily from an activity, and an unchecked ContextMissingException
 * is thrown while it is still unset. MultiDex is installed once the base context attaches.
 */
package com.solsatra.android;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.buongiorno.wrapper.MainApplication;

public class FrameworkApplication extends MainApplication {
    private static Context context;

    public static Context getContext() {
        if (context != null) return context;
        else throw new ContextMissingException("getContext() FrameworkApplication.context == null");
    }

    public static Context getContext(Activity activity) {
        if (context != null) return context;

        // Caches the activity's application context so later no-argument calls succeed; throws
        // only if that context is null.
        if ((context = activity.getApplicationContext()) == null)
            throw new ContextMissingException("getContext(Activity) FrameworkApplication.context == null");
        else return context;
    }

    static class ContextMissingException extends RuntimeException {
        public ContextMissingException(String msg) {
            super(msg);
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
