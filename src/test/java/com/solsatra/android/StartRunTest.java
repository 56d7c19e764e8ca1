/*
 * Runs one full start of the game with native graphics and saves the rendered screen as a PNG. The
 * install-referrer service, the update server and the phone values are set up first, because
 * GameSession.start() reads them.
 */
package com.solsatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.PackageUtils.LogoView;
import com.solsatra.android.PackageUtils.LogoViewPlugin;
import com.solsatra.nvslib.UpdateCheckTest;
import com.solsatra.stubs.PlayStore;
import com.solsatra.stubs.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start run: the game starts as on a device, with the hosts' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunTest {
    @Test
    public void startsTheGameSession() throws Exception {
        PlayStore.install(RuntimeEnvironment.getApplication(), "utm_source=start");
        // Newest and oldest supported both equal the app's version 1.0.0. The check therefore
        // answers "0", and checked() returns status 0.
        try (UpdateServer server = new UpdateServer("1.0.0", "1.0.0", new byte[0])) {
            new UpdateCheckTest().fresh(); // the device's phone values
            MainActivity main = GameSession.start().get();
            assertEquals(0, UpdateCheckTest.checked());
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(GameSession.engineLog().contains("NativeInit"));
            assertEquals("utm_source=start", main.getSharedPreferences("rsend_referrer", 0).getString("referrer", ""));
            // Once the looper runs the posted work, showing the logo adds a LogoView as the second
            // child of the game's root view.
            LogoViewPlugin.ShowLogo(0, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(root.getChildAt(1) instanceof LogoView);

            View decor = main.getWindow().getDecorView();
            // The decor is measured and laid out at 480x800 by hand before drawing. NATIVE
            // graphics mode makes the draw produce real pixels, which are written to
            // target/start-run.png.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File("target/start-run.png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
