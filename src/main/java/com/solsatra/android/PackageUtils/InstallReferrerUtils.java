package com.solsatra.android.PackageUtils;

import android.content.Context;

public class InstallReferrerUtils {

  /**
   * The referrer that InstallReferrerPlugin stored in prefs "rsend_referrer", or "" when none is.
   */
  public static String getReferrer(Context context) {
    return context.getSharedPreferences("rsend_referrer", 0).getString("referrer", "");
  }
}
