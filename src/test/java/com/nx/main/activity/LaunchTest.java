/*
 * launch walks through start-up. It grants the required permissions and the overlay right, runs
 * SplashActivity, waits for its worker, finds the MainActivity intent among the started
 * activities, hands MainService's binder to bindService and builds MainActivity from that intent.
 * panel reads the script panel out of the content view. The test checks the screen's title and
 * that the empty view is hidden.
 */
package com.nx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistOverlay;
import com.nx.assist.ui.AssistPanel;
import com.nx.assist.ui.ViewNode;
import com.nx.main.service.MainService;
import com.nx.main.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The launcher's splash hands over to the main screen, which shows the packaged script's panel. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app the way the host does and returns the main screen once its panel is shown. */
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the overlay right are granted before the splash is built.
        shadowOf(app).grantPermissions(SystemUtils.requiredPermissions);
        ShadowSettings.setCanDrawOverlays(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 10 s for the splash's worker, then runs one second of main-looper time so
        // the work that follows it can run.
        splash.workerThread.join(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next;
        // Skips other started activities until one names MainActivity. A null intent means the
        // queue ran out.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertNotNull("splash did not open the main screen", next);

        // Robolectric does not start bound services: hand the service's binder to bindService.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainService.class),
                new ComponentName(app, MainService.class), service.onBind(null));
        // Built from the splash's intent, so MainActivity receives what the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static AssistPanel panel(MainActivity main) {
        // The panel is the content view's second child.
        return (AssistPanel) ((android.view.ViewGroup) main.findViewById(R.id.content)).getChildAt(1);
    }

    @Test
    public void launcherOpensMainScreenWithScriptPanel() throws Exception {
        MainActivity main = launch();
        String title = ((TextView) main.findViewById(R.id.text)).getText().toString();
        AssistPanel panel = panel(main);
        // The fields are only printed, while the asserts check the title and the empty view.
        String fields = AssistOverlay.buildActionJson(1, (ViewNode) panel.getTag());
        System.out.println("Main screen: " + title);
        System.out.println("Panel fields: " + fields);
        assertEquals("示例脚本", title);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
    }
}
