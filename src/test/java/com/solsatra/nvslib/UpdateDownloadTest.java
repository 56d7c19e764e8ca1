/*
 * Exercises the required-update download through MainActivity.startGameUpdate(). Each test starts
 * a session that gets status 1, then drives the progress dialog and the alert that follows.
 * startHeld() keeps the HTTP server busy with a request of its own, so a test can act on the
 * progress dialog before any bytes arrive. Disconnecting hold then frees the server to serve the
 * game. until() and alert() poll with the main looper idled, since the dialogs are shown through
 * it.
 */
package com.solsatra.nvslib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.solsatra.android.GameSession;
import com.solsatra.android.MainActivity;
import com.solsatra.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

/** A required update (status 1) from the update server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    /** Past the socket buffers: a reader that stops holds the stand-in. */
    static final byte[] FILE = new byte[32 << 20];
    UpdateServer server;
    MainActivity main;
    HttpURLConnection hold;

    @Before
    public void start() throws Exception {
        server = new UpdateServer("1.1.0", "1.0.0", FILE);
        new UpdateCheckTest().fresh();
        main = GameSession.start().get();
        assertEquals(1, UpdateCheckTest.checked());
    }

    @After
    public void stop() {
        // Closing frees port 8085 for the next test's server.
        server.close();
    }

    static File file() {
        return new File(DownloadConfig.downloadPath, AutoUpdate.getDownloadName());
    }

    /** Idles the main looper until found gives something. */
    static <T> T until(Supplier<T> found) throws InterruptedException {
        // Waits at most 400 x 25 ms = 10 s and idles the looper each round so posted UI work runs,
        // then fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T it = found.get();
            if (it != null) return it;
            Thread.sleep(25);
        }
        throw new AssertionError();
    }

    AlertDialog alert(int text) throws InterruptedException {
        return until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only a showing alert whose message equals the given string. The "" + turns a
            // null or non-String message into text for equals.
            return dialog != null && dialog.isShowing() && main.getString(text).equals("" + shadowOf(dialog).getMessage()) ? dialog : null;
        });
    }

    /** Starts the update while hold keeps the stand-in (one request at a time) from serving it. */
    ProgressDialog startHeld() throws Exception {
        // getInputStream() waits for the response headers, so the server is busy with this
        // exchange before the game's request arrives.
        hold = (HttpURLConnection) new URL(AutoUpdate.loadDownloadLink()).openConnection();
        hold.getInputStream();
        main.startGameUpdate();
        ProgressDialog progress = until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                ? (ProgressDialog) ShadowDialog.getLatestDialog() : null);
        // Waits out DownloadDialog.keyDelay, so the button or key input that follows comes after
        // that delay.
        Thread.sleep(DownloadDialog.keyDelay + 100);
        return progress;
    }

    /** OK on the error dialog reaches onCancel and leaves no dialog showing. */
    static void okReachesOnCancel(AlertDialog error) {
        // Set beforehand so that finding it false proves the OK click ran onCancel.
        AutoUpdate.m_isOpening = true;
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AutoUpdate.m_isOpening);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadsWholeAndOkOpensItForInstall() throws Exception {
        ProgressDialog progress = startHeld();
        hold.disconnect();
        AlertDialog finished = alert(R.string.string_download_finish_dialog_successfull);
        // Once the whole 32 MiB arrives, the progress reaches 100, the dialog closes and the file
        // matches byte for byte.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertArrayEquals(FILE, Files.readAllBytes(file().toPath()));

        // Clearing earlier starts makes the next started activity the install intent that OK
        // sends.
        shadowOf(main).clearNextStartedActivities();
        finished.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = until(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(FILE, main.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelByButtonOrBackStopsTheDownload() throws Exception {
        // Both ways run in the same session, one after the other, each with a newly held download.
        for (boolean back : new boolean[] {false, true}) {
            ProgressDialog progress = startHeld();
            if (back) progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            else progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            hold.disconnect();
            AlertDialog error = alert(R.string.string_error_exception);
            // Cancelling leaves only part of the file on disk.
            assertTrue(file().length() < FILE.length);
            okReachesOnCancel(error);
        }
    }

    @Test
    public void serverErrorAndNoNetworkEndInTheirDialogs() throws Exception {
        // No context serves this path, so the download request gets 404 and ends in the generic
        // error dialog.
        AutoUpdate.saveDownloadLink("http://localhost:8085/update/none");
        main.startGameUpdate();
        Thread.sleep(300); // fails before the looper shows the progress dialog
        okReachesOnCancel(alert(R.string.string_error_exception));

        // With no active network, the update ends in the network error dialog instead.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.startGameUpdate();
        okReachesOnCancel(alert(R.string.string_network_error));
    }
}
