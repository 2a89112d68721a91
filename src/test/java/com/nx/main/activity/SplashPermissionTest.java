/*
 * Drives SplashActivity to check that its environment checks start only once both the runtime
 * permissions in SystemUtils.requiredPermissions and the overlay permission are held. Permission
 * state is set on the shadow application and in ShadowSettings before the activity is built. A
 * refusal is fed in by calling onRequestPermissionsResult directly. A return from settings is
 * simulated with pause().resume(), after which the checks must run again. denied() needs the
 * activity to have made a permission request, and assertChecksPassed() needs the checks to have
 * started the worker thread.
 */
package com.nx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.main.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/** The splash's permission paths: a refused runtime permission and a missing overlay permission. */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionTest {

    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemUtils.requiredPermissions);
    }

    /** The worker runs once the checks pass; waits for it so that no thread outlives the test. */
    private static void assertChecksPassed(SplashActivity splash) throws Exception {
        // Idling first runs the main-looper work that starts the worker; reading workerThread
        // before that could see null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the environment check did not start", splash.workerThread);
        // The join is bounded so that a hung worker fails the checks below instead of blocking the
        // run; the next idle delivers what the worker posted to the main looper.
        splash.workerThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.logView.getText().toString().contains("常规权限检测通过"));
        assertEquals(100, splash.progressBar.getProgress());
    }

    private static Dialog denied(SplashActivity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("no runtime permission was requested", request);
        // There is one result per requested permission and all are refused, so three requested
        // permissions give three PERMISSION_DENIED entries.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The newest dialog of any kind is taken, so it must be the one the refusal opened; its
        // text shows it is the manual-grant prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("获取权限失败，手动授权吗", ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
        return prompt;
    }

    @Test
    public void refusedPermissionAsksThenRechecksOnReturnFromSettings() throws Exception {
        // Overlays are allowed here so that only the runtime-permission path can hold the splash
        // back.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertNull(splash.workerThread);

        denied(splash).findViewById(R.id.dialog_sure).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Granting and then pausing and resuming models the user coming back from settings with
        // the permissions on.
        grantAll();
        controller.pause().resume();
        assertChecksPassed(splash);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(SystemUtils.requiredPermissions);
        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A cancelled request (empty results) counts as refused.
        Dialog before = ShadowDialog.getLatestDialog();
        other.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The dialog is compared with the one current before the call, so this passes only if the
        // empty result opened a new prompt.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        // The refusal prompt's cancel button must finish the activity rather than leave it
        // waiting.
        denied(other).findViewById(R.id.dialog_cancel).performClick();
        assertTrue("no to the prompt must close the splash", other.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedUntilGranted() throws Exception {
        grantAll();
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The overlay request is a plain AlertDialog, unlike the custom runtime-permission prompt,
        // so it is read through ShadowAlertDialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the overlay permission was not asked for", ask);
        assertNull(splash.workerThread);

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(splash).getNextStartedActivity().getAction());

        // Resuming while overlays are still refused must ask again and must still not start the
        // worker.
        controller.pause().resume();
        assertNotSame("still refused: the dialog must be shown again", ask, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(splash.workerThread);

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertChecksPassed(splash);
    }
}
