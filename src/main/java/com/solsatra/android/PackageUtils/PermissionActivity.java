/*
 * Requests the one runtime permission named in the "permissionType" extra. It finishes with result
 * 1 if granted, or 2 if denied, if Back is pressed, or if started without extras. requestState is
 * 1 after the request, 2 after the first onResume, and 3 once a result arrives. An onResume while
 * still at 2 ends the activity with 2.
 */
package com.solsatra.android.PackageUtils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.buongiorno.wrapper.SuperStartActivity;

public class PermissionActivity extends SuperStartActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
  private int requestState = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {

      String permissionType = extras.getString("permissionType");
      // 701 is the code matched in onRequestPermissionsResult; any other code is ignored there and
      // leaves the activity open.
      ActivityCompat.requestPermissions(this, new String[]{permissionType}, 701);
      requestState = 1;

    } else {

      setResult(2);
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes at once with result 2, the same result as a denial.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      setResult(2);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissionName, int[] grantResults) {
    requestState = 3;

    // An empty result array (an interrupted request) finishes with result 2.
    if (grantResults.length < 1) {
      setResult(2);
      finish();
      return;
    }

    switch (requestCode) {
      case 701: {

        // Only the first entry is checked, matching the single permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setResult(1);
        } else {
          setResult(2);
        }

        finish();

        break;
      }
      default: {
        break;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first resume after onCreate only advances the state. A later resume with no result in
    // between finishes with 2.
    if (requestState == 1) {
      requestState = 2;
    } else if (requestState == 2) {
      setResult(2);
      finish();
    }
  }
}
