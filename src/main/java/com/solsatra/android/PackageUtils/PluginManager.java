package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class PluginManager {

  /**
   * A part of the game session; LifecycleController creates each one and passes the activity's
   * events on to it.
   */
  public interface Plugin {
    void release();

    void init(Activity activity, ViewGroup container);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onDestroy();
  }
}
