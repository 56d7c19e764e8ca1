/*
 * Shows and removes a single logo view inside the container given to init. Static calls reach it
 * through the most recently initialized instance, so init must run before ShowLogo or CloseLogo.
 * The logoView field doubles as the shown flag: showView creates the view and queues its
 * attachment on the UI thread, and hideView queues its removal and clears the field.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.gand.legoup.heroes.R;

public class LogoViewPlugin implements PluginManager.Plugin{

  private static LogoViewPlugin instance;
  private LogoView logoView = null;
  private Activity activity = null;
  private ViewGroup container = null;

  public static void CloseLogo() {
    instance.hideView();
  }

  /**
   * debugX and debugY go to LogoView unchanged. A resourceId of 0 or less selects the bundled logo
   * drawable.
   */
  public static void ShowLogo(int resourceId, int debugX, int debugY) {
    // use default values if none provided
    if (resourceId <= 0) {
      resourceId = R.drawable.solsatra_logo;
    }
    instance.showView(resourceId, debugX, debugY);
  }

  private void showView(final int resourceId, final int x, final int y) {
    // A ShowLogo while a logo is shown or queued is ignored, so at most one logo view exists at a
    // time.
    if (logoView != null) {
      return;
    }
    // The view is built on the caller's thread but added to the container only on the UI thread.
    logoView = new LogoView(activity, resourceId, x, y);

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        container.addView(logoView);
        logoView.requestFocus();
      }
    });
  }

  private void hideView() {
		if (logoView == null) {
      return;
		}

		activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A second close queued before the first ran finds the logo gone.
        if (logoView == null) {
          return;
        }
        // The view is hidden, removed and has its image cleared. The field is then nulled so a
        // later ShowLogo can create a new view.
        logoView.setVisibility(View.GONE);
        container.removeViewInLayout(logoView);
        logoView.setImageResource(0);
        logoView = null;
      }
    });
  }

  @Override
  public void release() {
  }

  @Override
  public void init(Activity activity, ViewGroup container) {
    this.activity = activity;
    this.container = container;
    instance = this;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onDestroy() {
  }


}
