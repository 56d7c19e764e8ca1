/*
 * Runs PermissionActivity under Robolectric with a permissionType extra. It expects the activity
 * to finish with result 1 on a grant, and with 2 on a denial, the back key, a missing extra, or a
 * resume with no answer.
 */
package com.solsatra.android.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    static final String[] CAMERA = {"android.permission.CAMERA"};

    /**
     * setup() drives create, start and resume, so the permission request has already been made
     * when this returns.
     */
    static ActivityController<PermissionActivity> ask(Intent intent) {
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }

    static ActivityController<PermissionActivity> ask() {
        return ask(new Intent().putExtra("permissionType", CAMERA[0]));
    }

    static void assertEnded(int result, Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
    }

    /** The system's dialog pauses the activity, answers, then resumes it. */
    static PermissionActivity answer(int grant) {
        ActivityController<PermissionActivity> asked = ask().pause();
        // Confirms the activity asked for exactly the permission named in the extra.
        assertEquals(CAMERA[0], shadowOf(asked.get()).getLastRequestedPermission().requestedPermissions[0]);
        asked.get().onRequestPermissionsResult(701, CAMERA, new int[]{grant});
        return asked.resume().get();
    }

    @Test
    public void answersGrantedOrDenied() {
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, which the activity
        // answers with 1 and 2.
        assertEnded(1, answer(0));
        assertEnded(2, answer(-1));
    }

    @Test
    public void endsDeniedWithoutAnswer() {
        PermissionActivity back = ask().get();
        // The back key ends the request as a denial without waiting for the system's answer.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEnded(2, back);
        // Without a permissionType extra, the activity ends denied right after setup.
        assertEnded(2, ask(new Intent()).get());
        // A pause and resume with no result in between is also taken as a denial.
        assertEnded(2, ask().pause().resume().get());
    }
}
