/*
 * Fetches the install referrer through the install referrer library and saves a cleaned value
 * under "referrer" in the "rsend_referrer" preferences. init skips the fetch when
 * InstallReferrerUtils already returns a referrer containing "utm_source". Otherwise connectClient
 * opens a connection whose callback reads the referrer, runs extractReferrer, commits the result
 * and ends the connection after each outcome it handles.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URI;

public class InstallReferrerPlugin implements PluginManager.Plugin {
  private static Activity activity;
  InstallReferrerClient client;

  /**
   * Returns the text after "referrer=" in the URI query. For example, a raw
   * "utm_source=a&utm_medium=b" has no query, so parsing throws and the whole string is returned
   * because it contains "utm_source". A string with neither gives "".
   */
  private String extractReferrer(String referrerUrl) {
    if (referrerUrl == null) {
      return "";
    }

    String urlParsed = "";
    try {
      URI uri = new URI(referrerUrl);
      String query = uri.getQuery();
      // Only the part between the first and any second "referrer=" is kept. A missing query or
      // marker throws and leaves urlParsed empty.
      urlParsed = query.split("referrer=")[1];
    } catch (Exception e) {
    }

    if (!urlParsed.equals("")) {
      return urlParsed;

    } else if (referrerUrl.contains("utm_source")) {
      return referrerUrl;

    } else {
      return urlParsed;
    }
  }

  private void disconnectClient() {
    try {
      client.endConnection();
    } catch(Exception e) {
    }
  }

  private void connectClient() {
    // Each call builds a new client and overwrites the field that the callback and
    // disconnectClient use.
    client = InstallReferrerClient.newBuilder(activity.getApplicationContext()).build();
    client.startConnection(new InstallReferrerStateListener() {
      @Override
      public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
          try {
            ReferrerDetails response = client.getInstallReferrer();
            if (response == null) {
              disconnectClient();
              return;
            }

            String rawReferrer = response.getInstallReferrer();
            String referrer = extractReferrer(rawReferrer);
            SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("rsend_referrer", 0).edit();
            // Both branches write the key, so a failed extraction still replaces any earlier value
            // with an empty string.
            if (referrer != null && referrer != "") {
              editor.putString("referrer", referrer);
            } else {
              editor.putString("referrer", "");
            }
            // commit writes synchronously before the connection is closed.
            editor.commit();
            disconnectClient();
          } catch (RemoteException e) {
            disconnectClient();
          }
        } else {
          disconnectClient();
        }
      }
      @Override
      public void onInstallReferrerServiceDisconnected() {
      }
    });
  }

  @Override
  public void release() {
  }

  @Override
  public void init(Activity activity, ViewGroup container) {
    InstallReferrerPlugin.activity = activity;

    // A stored referrer containing "utm_source" ends init early, so the service is contacted only
    // when none is stored or it lacks that marker.
    String internalReferrer = InstallReferrerUtils.getReferrer(activity.getApplicationContext());
    if (internalReferrer != "") {
      if (internalReferrer.contains("utm_source")) return;
    }

    // Errors from building or connecting the client are swallowed and leave the preferences
    // untouched.
    try {
      connectClient();
    } catch(Exception e) {
    }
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
