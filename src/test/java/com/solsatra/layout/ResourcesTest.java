/*
 * Checks that the layout resources load. The downloader button and text view must get a typeface
 * other than a plain TextView's, the logo drawable must resolve, and each listed nvslib string
 * must be non-empty.
 */
package com.solsatra.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import com.solsatra.gand.legoup.heroes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void eachResourceLoads() {
        Context app = RuntimeEnvironment.getApplication();
        Object plain = new TextView(app).getTypeface();
        assertNotEquals(plain, new DataDownloaderButton(app).getTypeface());
        assertNotEquals(plain, new DataDownloaderTextView(app).getTypeface());
        assertNotNull(app.getDrawable(R.drawable.solsatra_logo));
        // These ids come from the nvslib R class, not the app's R, so the loop also checks that
        // the app's context resolves the library's strings.
        for (int id : new int[] {com.solsatra.nvslib.R.string.nvs_lib_name, com.solsatra.nvslib.R.string.string_error_io_exception,
                com.solsatra.nvslib.R.string.string_error_exception, com.solsatra.nvslib.R.string.string_network_error,
                com.solsatra.nvslib.R.string.string_downloading, com.solsatra.nvslib.R.string.string_download_finish_dialog_successfull})
            assertFalse(app.getString(id).isEmpty());
    }
}
