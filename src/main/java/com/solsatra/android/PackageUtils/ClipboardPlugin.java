/*
 * Gives static copy and paste calls over the system clipboard, using the activity stored by init,
 * which must run first. Copy stores the text in a static field and sets the clip on the UI thread.
 * Paste reads the first item of the primary clip on the calling thread and returns an empty string
 * when anything fails.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public class ClipboardPlugin implements PluginManager.Plugin {

  private static Activity activity;

  /**
   * Holds the text from the latest CopyToClipboard call. The queued Runnable reads it when it
   * runs, so two copies queued back to back both set the later text.
   */
  public static String text;

  public static void CopyToClipboard(String dataToCopy) {
    ClipboardPlugin.text = dataToCopy;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Failures are swallowed, so a failed copy leaves the clipboard unchanged and the caller
        // is not told.
        try {
          ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("text label", ClipboardPlugin.text);
          clipboard.setPrimaryClip(clip);
        } catch (Exception ignored) { }
      }
    });
  }

  public static String PasteFromClipboard() {
    try {
      ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData dataFromClipboard = clipboard.getPrimaryClip();
      // An empty clipboard makes getPrimaryClip return null, and a non-text item can give null
      // text. Either case throws into the catch, which returns "".
      return dataFromClipboard.getItemAt(0).getText().toString();
    } catch(Exception ignored) {
      return "";
    }
  }

  @Override
  public void release() {
  }

  @Override
  public void init(Activity activity, ViewGroup container) {
    ClipboardPlugin.activity = activity;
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
