/*
 * Tests MainService's overlay controls: a drag moves the float button and a tap toggles the menu.
 * The menu items open the settings window, collapse the menu, and close the float behind a
 * confirmation box. Every lookup goes through ScriptRunTest's windows(), which returns the views
 * added to the shadow window manager. window() picks the overlay that contains a given id, and
 * icon() picks the snapping FloatingView. Each test builds a fresh service and idles the main
 * looper so that its windows are added before they are looked up.
 */
package com.nx.main.service;

import static com.nx.main.service.ScriptRunTest.clickMenu;
import static com.nx.main.service.ScriptRunTest.tap;
import static com.nx.main.service.ScriptRunTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.main.overlay.view.FloatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The floating button drags and toggles the menu, the menu items, the settings window and the message box. */
@RunWith(RobolectricTestRunner.class)
public class FloatingControlTest {

    /** The shown overlay window that holds a view with this id, or null. */
    static View window(int id) {
        // The first match wins: the settings window is recognised by its close button and the
        // message box by its text view.
        for (View w : windows()) if (w.findViewById(id) != null) return w;
        return null;
    }

    static FloatingView icon() {
        for (View w : windows()) if (w instanceof FloatingView) return (FloatingView) w;
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        // The event time is always 0, so these events carry only positions.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void buttonFollowsFingerAndTapTogglesMenu() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        int x = service.layoutParams.x, y = service.layoutParams.y;
        touch(service.floatButton, MotionEvent.ACTION_DOWN, 10, 100);
        touch(service.floatButton, MotionEvent.ACTION_MOVE, 40, 160);
        touch(service.floatButton, MotionEvent.ACTION_MOVE, 70, 130);
        touch(service.floatButton, MotionEvent.ACTION_UP, 70, 130);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        service.floatButton.getLocationOnScreen(at);
        // The finger moved from (10, 100) to (70, 130), so the button moves by 60 and 30; the
        // detour through (40, 160) leaves no trace.
        assertEquals(x + 60, at[0]);
        assertEquals(y + 30, at[1]);
        assertFalse(service.menuView.isMenuShowing());

        tap(service.floatButton);
        assertTrue(service.menuView.isMenuShowing());
        tap(service.floatButton);
        assertFalse(service.menuView.isMenuShowing());

        // A tap on the snapping icon (FloatCallback) closes the open menu.
        service.floatingMenu.show();
        shadowOf(Looper.getMainLooper()).idle();
        // This first tap opens the menu so that the icon tap has something to close.
        tap(service.floatButton);
        tap(icon());
        assertFalse(service.menuView.isMenuShowing());
    }

    @Test
    public void menuItemsOpenSettingsCollapseAndCloseTheFloat() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        clickMenu(service, R.string.menu_settings);
        assertFalse(service.menuView.isMenuShowing());
        window(R.id.close).findViewById(R.id.close).performClick();
        assertNull(window(R.id.close));
        clickMenu(service, R.string.menu_settings);
        View settings = window(R.id.close);
        // A back key, down then up, also closes the settings window.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(window(R.id.close));

        // The collapse item closes the menu and tucks the snapping icon away after 3 s.
        service.floatingMenu.show();
        shadowOf(Looper.getMainLooper()).idle();
        int shownX = ((WindowManager.LayoutParams) icon().getLayoutParams()).x;
        clickMenu(service, R.string.menu_collapse);
        assertFalse(service.menuView.isMenuShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s, x grows by half the icon's width, leaving the icon half past the right edge.
        assertEquals(shownX + icon().getWidth() / 2, ((WindowManager.LayoutParams) icon().getLayoutParams()).x);

        clickMenu(service, R.string.menu_close);
        View box = window(R.id.dialog_text);
        assertEquals("确定关闭悬浮窗吗", ((TextView) box.findViewById(R.id.dialog_text)).getText().toString());
        // Cancel removes only the box; the float button stays and the service keeps running.
        box.findViewById(R.id.dialog_cancel).performClick();
        assertNull(window(R.id.dialog_text));
        assertTrue(windows().contains(service.floatButton));
        assertFalse(shadowOf(service).isStoppedBySelf());

        clickMenu(service, R.string.menu_close);
        // Confirming removes both the button and the icon, and the service stops itself.
        window(R.id.dialog_sure).findViewById(R.id.dialog_sure).performClick();
        assertFalse(windows().contains(service.floatButton));
        assertNull(icon());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
