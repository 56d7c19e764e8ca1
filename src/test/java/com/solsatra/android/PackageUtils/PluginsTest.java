/*
 * Starts full game sessions through GameSession and checks the plug-ins from outside. It covers
 * the logo view added to and removed from the root container, the referrer stored in prefs
 * "rsend_referrer", clipboard copy and paste, and audio focus. Work the plug-ins post to the main
 * looper runs only when a test idles it, so each check idles before reading.
 */
package com.solsatra.android.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.GameSession;
import com.solsatra.android.MainActivity;
import com.solsatra.gand.legoup.heroes.R;
import com.solsatra.stubs.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static SharedPreferences referrerPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rsend_referrer", 0);
    }

    /**
     * Each call starts a fresh session and drains the main looper, so queued work has finished
     * before prefs are read. null means nothing was stored.
     */
    private static String referrerAfterStart() {
        GameSession.start();
        shadowOf(Looper.getMainLooper()).idle();
        return referrerPrefs().getString("referrer", null);
    }

    @Test
    public void logoIsShownOnceCentredAndClosed() throws InterruptedException {
        MainActivity main = GameSession.start().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Showing twice adds only one LogoView; together with the game's own child, the container
        // ends up with two.
        LogoViewPlugin.ShowLogo(0, 0, 0);
        LogoViewPlugin.ShowLogo(0, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, container.getChildCount());
        LogoView logo = (LogoView) container.getChildAt(1);
        // The logo uses the solsatra_logo drawable and is centred in its RelativeLayout parent.
        assertEquals(R.drawable.solsatra_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) logo.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));

        // The engine closes from its own thread; both closes are queued before either runs.
        Thread engine = new Thread(() -> { LogoViewPlugin.CloseLogo(); LogoViewPlugin.CloseLogo(); });
        engine.start();
        engine.join();
        // Idling runs both queued closes. The second finds no logo, and the container is back to
        // its single child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void storedReferrerIsWhatTheStoreAnswered() {
        PlayStore.install(RuntimeEnvironment.getApplication(), "https://example.com/install?id=1&referrer=campaign");
        // From a full install URL, only the referrer parameter's value is kept.
        assertEquals("campaign", referrerAfterStart());
        PlayStore.install(RuntimeEnvironment.getApplication(), "utm_source=mail&utm_medium=link");
        // A bare referrer string is stored unchanged.
        assertEquals("utm_source=mail&utm_medium=link", referrerAfterStart());
        PlayStore.install(RuntimeEnvironment.getApplication(), "utm_source=other");
        // A later store answer does not replace a stored referrer; the earlier value stays.
        assertEquals("utm_source=mail&utm_medium=link", referrerAfterStart());
    }

    @Test
    public void withoutTheStoreNothingIsStored() {
        // With no store installed, start still completes and nothing is written.
        assertNull(referrerAfterStart());
    }

    @Test
    public void clipboardCopiesAndPastes() {
        GameSession.start();
        // An empty clipboard pastes as an empty string, not null.
        assertEquals("", ClipboardPlugin.PasteFromClipboard());
        ClipboardPlugin.CopyToClipboard("code 42");
        // The copy is applied on the main looper, so it is idled before pasting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 42", ClipboardPlugin.PasteFromClipboard());
    }

    @Test
    public void audioFocusIsAskedOnlyWithoutOtherMusic() {
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService("audio"));
        audio.setIsMusicActive(true);
        ActivityController<MainActivity> controller = GameSession.start();
        // While other music plays at start, no focus request is made.
        assertNull(audio.getLastAudioFocusRequest());
        audio.setIsMusicActive(false);
        controller.pause().resume();
        // Once the music stops, the next resume asks for AUDIOFOCUS_GAIN. The log then shows init,
        // then true from the start, then false after the resume.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        assertEquals(List.of("NativeInit", "NativeUserMusicIsPlaying true", "NativeUserMusicIsPlaying false"), GameSession.engineLog());

        Object controllerOfSession = ReflectionHelpers.getField(controller.get(), "lifecycleController");
        // Index 0 is the AudioListenerPlugin, following LifecycleController's plug-in order.
        PluginManager.Plugin plugin = ((PluginManager.Plugin[]) ReflectionHelpers.getField(controllerOfSession, "plugins"))[0];
        plugin.release();
        // release abandons focus with the same listener it requested focus with.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }
}
