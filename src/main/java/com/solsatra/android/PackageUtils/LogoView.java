package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a drawable centred over the game; x and y shift it from the centre for debugging.
 */
public class LogoView extends ImageView {

  public LogoView(Activity activity, int resourceId, int x, int y) {
    super(activity);
    setImageResource(resourceId);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    setLayoutParams(params);
    setTranslationX(x);
    setTranslationY(y);
  }
}
