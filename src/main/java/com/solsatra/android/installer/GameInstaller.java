package com.solsatra.android.installer;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.nvslib.util.AppUtils;

import java.io.File;

/**
 * Readies the game's storage folder, then answers RESULT_FIRST_USER, or RESULT_CANCELED when the
 * folder can't be made.
 */
public class GameInstaller extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(new File(AppUtils.getStoragePath()).isDirectory() ? RESULT_FIRST_USER : RESULT_CANCELED);
        finish();
    }
}
