/*
 * Tests the log overlay of the settings screen. A Lua run through AssistNative puts the script's
 * print output in the external log file. The log button then adds an overlay window that first
 * shows a loading message and, once a background loader has read the file, the text. The test
 * finds that overlay among the windows held by the shadow window manager, and it appends to the
 * log file directly to show that every opening reads the file again.
 */
package com.nx.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;
import com.nx.main.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen's log button shows the log file in an overlay; close and Back hide it. */
@RunWith(RobolectricTestRunner.class)
public class LogViewerTest {

    /**
     * Makes the parent folders first; append=false overwrites the file. Text is written as UTF-8,
     * so the Chinese line reads back unchanged.
     */
    private static void write(File file, String text, boolean append) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file, append);
        out.write(text.getBytes("utf-8"));
        out.close();
    }

    /** The overlay root that holds the log views, or null when it is not shown. */
    private static View overlay(SettingActivity a) {
        // The overlay is added through WindowManager and not as activity content, so it is found
        // among the shadow's views by the myEdit view it contains.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.myEdit) != null) return v;
        }
        return null;
    }

    /** Opens the log and waits (bounded) for the loader thread's text. */
    private static TextView showLog(SettingActivity a) throws Exception {
        a.findViewById(R.id.openlog).performClick();
        View root = overlay(a);
        // Right after the click only the loading message shows, because the file is read off the
        // main thread.
        assertEquals("日志正在加载中，请稍等", ((TextView) root.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.myEdit).getVisibility());
        TextView edit = (TextView) root.findViewById(R.id.myEdit);
        // Polls for up to 1000 × 5 ms = 5 s and idles the main looper each time, so the loader's
        // posted result is applied; a timeout does not fail here, but the tvEmpty check below
        // does.
        for (int i = 0; i < 1000 && edit.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, root.findViewById(R.id.tvEmpty).getVisibility());
        return edit;
    }

    @Test
    public void logButtonShowsLogFileAndHides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage must read as mounted for the log path under it to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File lua = new File(app.getCacheDir(), "p.lua");
        write(lua, "print(\"第一行\")", false);
        // Blocks until the script ends; its print output becomes the log file's first line.
        AssistNative.runScript(lua.getPath(), lua.getPath() + ".cfg");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals("第一行\n", showLog(a).getText().toString());
        overlay(a).findViewById(R.id.close).performClick();
        assertNull(overlay(a));

        // Each opening reads the file again; lines end in "\n".
        write(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log/log.txt"), "line 2\r\n", true);
        assertEquals("第一行\nline 2\n", showLog(a).getText().toString());
        // Back sent to the overlay root removes the window, as the close button does.
        overlay(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(overlay(a));
    }
}
