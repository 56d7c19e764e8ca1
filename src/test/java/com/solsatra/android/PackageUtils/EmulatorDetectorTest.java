/*
 * Checks EmulatorDetector before and after a game session exists, and checks that a true answer
 * survives the build properties going back to normal. It also checks how NativeReadFileContent
 * searches a file's text.
 */
package com.solsatra.android.PackageUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {
    @Test
    public void detectsFromBuildPropertiesAndKeepsIt() throws Exception {
        // With no session started, the call throws IllegalArgumentException instead of answering.
        assertThrows(IllegalArgumentException.class, EmulatorDetector::IsGameRunOnEmulator);
        GameSession.launch();
        assertFalse(EmulatorDetector.IsGameRunOnEmulator());
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());
        ShadowBuild.reset();
        // After the reset the model is ordinary again, yet the answer stays true because the
        // earlier true answer is kept.
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());

        File cpuinfo = File.createTempFile("cpuinfo", null);
        cpuinfo.deleteOnExit();
        Files.writeString(cpuinfo.toPath(), "processor\t: 0\nvendor_id\t: GenuineIntel\n");
        // The match ignores case: "intel" finds "GenuineIntel". A path that does not exist gives
        // false rather than an exception.
        assertTrue(EmulatorDetector.NativeReadFileContent(cpuinfo.getPath(), "intel"));
        assertFalse(EmulatorDetector.NativeReadFileContent(cpuinfo.getPath() + ".gone", "intel"));
    }
}
