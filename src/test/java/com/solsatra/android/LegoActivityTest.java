/*
 * Checks that LegoActivity registers as a managed peer with the mono.android Runtime and
 * TypeManager and passes onCreate through. It also checks that monodroidAddReference fills its
 * reference list and monodroidClearReferences empties it.
 */
package com.solsatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LegoActivityTest {
    static final String TYPE = "Game.PlatformAbstraction+LegoActivity, Game";

    @Test
    public void runsAsItsManagedPeer() throws Exception {
        ActivityController<LegoActivity> run = Robolectric.buildActivity(LegoActivity.class, new Intent()).create();
        LegoActivity lego = run.get();
        // the managed handler passed the bundle on to Activity.onCreate
        assertTrue(ReflectionHelpers.getField(lego, "mCalled"));
        run.start().resume();
        // The managed type name maps to the Java class, and the registered method list opens with
        // the onCreate handler's signature.
        assertSame(LegoActivity.class, Runtime.types.get(TYPE));
        assertTrue(Runtime.methods.get(TYPE).startsWith("n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_"));
        // An anonymous subclass instance is built, but the activated map still holds only the
        // activity, so a subclass constructor activates nothing.
        new LegoActivity() { };
        assertEquals(Map.of(lego, TYPE), TypeManager.activated);

        // refList is private, so the test reads it by reflection.
        Field refs = LegoActivity.class.getDeclaredField("refList");
        refs.setAccessible(true);
        lego.monodroidAddReference("peer");
        assertEquals(List.of("peer"), refs.get(lego));
        lego.monodroidClearReferences();
        assertEquals(List.of(), refs.get(lego));
    }
}
