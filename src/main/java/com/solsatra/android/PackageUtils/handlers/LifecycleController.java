/*
 * The four plug-ins are built with the controller, and each forwarded activity callback reaches
 * them in array order. init hands OLPJNIUtils the activity before any plug-in's own init runs.
 */
package com.solsatra.android.PackageUtils.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.PackageUtils.AudioListenerPlugin;
import com.solsatra.android.PackageUtils.ClipboardPlugin;
import com.solsatra.android.PackageUtils.InstallReferrerPlugin;
import com.solsatra.android.PackageUtils.LogoViewPlugin;
import com.solsatra.android.PackageUtils.PluginManager;
import com.solsatra.olplatform.OLPJNIUtils;

/**
 * Creates the game session's plug-ins and passes the activity's resume, pause and results on to
 * them.
 */
public class LifecycleController {
    /**
     * The order matters for onActivityResult, where an earlier plug-in that claims a result hides
     * it from later ones. A new controller means new plug-in instances.
     */
    private final PluginManager.Plugin[] plugins = {
            new AudioListenerPlugin(), new ClipboardPlugin(), new InstallReferrerPlugin(), new LogoViewPlugin()
    };

    public void init(Activity activity, ViewGroup container) {
        OLPJNIUtils.SetActivity(activity);
        for (PluginManager.Plugin plugin : plugins)
            plugin.init(activity, container);
    }

    public void onResume() {
        for (PluginManager.Plugin plugin : plugins)
            plugin.onResume();
    }

    public void onPause() {
        for (PluginManager.Plugin plugin : plugins)
            plugin.onPause();
    }

    /**
     * Stops at the first plug-in that takes the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, if ClipboardPlugin returns true, InstallReferrerPlugin and LogoViewPlugin
        // never see the result. When no plug-in claims it, the result is dropped.
        for (PluginManager.Plugin plugin : plugins)
            if (plugin.onActivityResult(requestCode, resultCode, data))
                return;
    }
}
