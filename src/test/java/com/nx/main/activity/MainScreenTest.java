/*
 * Launches the app through LaunchTest.launch and follows three paths on MainActivity: the settings
 * button starting SettingActivity, a script load that fails and is retried, and the back prompt
 * whose confirm button ends the session. Started activities, stopped services and unbound
 * connections are read from the shadows, and the prompt from ShadowDialog.
 */
package com.nx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistOverlay;
import com.nx.assist.ui.AssistPanel;
import com.nx.assist.ui.ViewNode;
import com.nx.main.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The main screen's settings button, retry after a failed load, and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void settingsButtonOpensSettingActivity() throws Exception {
        MainActivity main = LaunchTest.launch();
        main.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsRetryAndRetryAfterTheCauseIsGoneShowsThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain file at the script path is what makes the load fail, and the test requires it to
        // be newly created.
        File obstacle = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/script");
        obstacle.getParentFile().mkdirs();
        assertTrue(obstacle.createNewFile());
        MainActivity main = LaunchTest.launch();
        ViewGroup content = main.findViewById(R.id.content);
        // The count before the retry lets the later check see that exactly one panel is added.
        int children = content.getChildCount();
        assertEquals(View.VISIBLE, main.retryView.getVisibility());
        assertEquals(View.GONE, main.waitPanel.getVisibility());

        // While the file is still there, retrying fails again and leaves retry shown.
        main.retryView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.retryView.getVisibility());

        assertTrue(obstacle.delete());
        main.retryView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.retryView.getVisibility());
        assertEquals(View.VISIBLE, main.waitPanel.getVisibility());
        assertEquals(children + 1, content.getChildCount());
        View panel = content.getChildAt(children);
        assertTrue(panel instanceof AssistPanel);
        assertEquals("示例脚本", ((TextView) main.findViewById(R.id.text)).getText().toString());
        // The rebuilt panel's fields carry an item of the packaged script.
        assertTrue(AssistOverlay.buildActionJson(1, (ViewNode) panel.getTag()).contains("玩家一"));
    }

    @Test
    public void backAsksAndYesUnbindsStopsServiceAndFinishes() throws Exception {
        MainActivity main = LaunchTest.launch();
        Application app = RuntimeEnvironment.getApplication();
        // BACK is consumed, and a prompt opens instead of the activity finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗", ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());

        // Confirming unbinds the service connection, stops MainService and finishes the activity.
        prompt.findViewById(R.id.dialog_sure).performClick();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.serviceConnection));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MainService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
