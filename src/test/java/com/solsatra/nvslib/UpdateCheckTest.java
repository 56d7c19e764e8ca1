/*
 * Runs the update check against a local HTTP server on port 8085. It checks the query the game
 * sends, the download link it stores and the status it derives. checked() waits for a finished
 * check and then resets its flag, so each started check needs exactly one checked() call.
 */
package com.solsatra.nvslib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.solsatra.android.GameSession;
import com.solsatra.nvslib.util.AppUtils;
import com.solsatra.stubs.UpdateServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.TreeMap;

/** The update check against the update server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /** Device values; no check in the last 20 s. */
    @Before
    public void fresh() {
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setNetworkCountryIso("it");
        phone.setNetworkOperator(" ");
        phone.setNetworkOperatorName("Net One");
        phone.setSimCountryIso("de");
        phone.setSimOperator("26201");
        phone.setSimOperatorName("Sim Two");
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        phone.setIsNetworkRoaming(true);
        // Zeroing this static time lets the next CheckVersionUpdateStatus() send a request.
        // Without it, a second check is skipped, as the first test shows.
        ReflectionHelpers.setStaticField(AutoUpdate.class, "currentTime", 0L);
    }

    /** Waits for the check; returns the status stored. */
    public static int checked() throws InterruptedException {
        // Polls for at most 400 x 25 ms = 10 s. Resetting the flag afterwards makes the next
        // checked() wait for a new result.
        for (int i = 0; i < 400 && !AutoUpdate.GetCheckVersionUpdateStatus(); i++) Thread.sleep(25);
        assertTrue(AutoUpdate.GetCheckVersionUpdateStatus());
        AutoUpdate.ResetCheckVersionUpdateStatus();
        return AutoUpdate.getStatus();
    }

    @Test
    public void startSendsDeviceValuesOnceIn20sAndDeletesStaleDownload() throws Exception {
        try (UpdateServer server = new UpdateServer("1.0.0", "1.0.0", new byte[0])) {
            GameSession.start();
            assertEquals(0, checked());
            assertEquals("", AutoUpdate.loadDownloadLink());
            // The query goes through a TreeMap so the expected string doesn't depend on HashMap
            // order.
            assertEquals("{country=it, game=GAME, igpcode=GAME, lvl=35, operator=SIM_ABSENT, operator_name=Net One, os=android, "
                    + "roaming=true, sim_country=de, sim_operator=26201, sim_operator_name=Sim Two, ver=1.0.0}",
                    new TreeMap<>(server.checks.get(0)).toString());

            File stale = new File(DownloadConfig.downloadPath, AutoUpdate.getDownloadName());
            stale.getParentFile().mkdirs();
            stale.createNewFile();
            // Without fresh(), this second check deletes the stale download but sends no request,
            // so the server still holds one check.
            AutoUpdate.CheckVersionUpdateStatus();
            Thread.sleep(500);
            assertFalse(stale.exists());
            assertEquals(1, server.checks.size());
        }
    }

    @Test
    public void storesRequiredBadAnswerAndMandatory() throws Exception {
        try (UpdateServer server = new UpdateServer("1.1.0", "1.0.0", new byte[0])) {
            GameSession.start();
            // ver 1.0.0 is below 1.1.0 but not below the oldest supported 1.0.0. The server sends
            // a link without X-Mandatory, which gives status 1.
            assertEquals(1, checked());
            assertEquals("http://localhost:8085/update/file?ver=1.1.0", AutoUpdate.loadDownloadLink());
            fresh();
            // No context serves /update/none, so the server answers 404 and the status becomes -1.
            AutoUpdate.CheckVersionUpdateStatus(AppUtils.getText("URL-UPDATE").replace("/check", "/none"));
            assertEquals(-1, checked());
        }
        // This server can bind port 8085 only because the previous one has closed. Here 1.0.0 is
        // below the oldest supported 1.1, so X-Mandatory 1 gives status 2.
        try (UpdateServer server = new UpdateServer("2.0", "1.1", new byte[0])) {
            fresh();
            AutoUpdate.CheckVersionUpdateStatus();
            assertEquals(2, checked());
        }
    }
}
