/*
 * Drives a ContainerFloatyWindow around a FloatingBase. It attaches the window to the window
 * manager as an overlay, lets the content fade in, drags it by the handle, turns focus on and
 * detaches it. The window asks Content to inflate its layout and then asks for the drag handle and
 * the fade view, so Content's fields are filled only once attach has run. The shadow window
 * manager records the views that are added, which shows when attach and detach take effect.
 */
package com.nx.assist.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nx.assist.floaty.ContainerFloatyWindow;
import com.nx.assist.floaty.FloatingBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** A ContainerFloatyWindow around a FloatingBase shown over other apps, dragged and detached. */
@RunWith(RobolectricTestRunner.class)
public class FloatyWindowTest {

    /** The script's content: a handle and a fading view inside one layout. */
    static class Content implements FloatingBase {
        /**
         * Null until inflateView runs during attach.
         */
        View handle;
        View fade;

        @Override
        public View inflateView(Context context, ContainerFloatyWindow window) {
            LinearLayout layout = new LinearLayout(context);
            handle = new View(context);
            fade = new View(context);
            // Starts faded, so the later check at full opacity shows that the window raised it
            // within the 500 ms the test idles.
            fade.setAlpha(0.2f);
            layout.addView(handle);
            layout.addView(fade);
            return layout;
        }

        @Override
        public View getDragHandle(View contentView) {
            return handle;
        }

        @Override
        public View getFadeView(View contentView) {
            return fade;
        }
    }

    /**
     * Dispatches straight to the view, so x and y are in the view's own coordinates. Recycling
     * after dispatch returns the event to the pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void containerShowsOverAppsMovesByItsHandleAndDetaches() {
        Context app = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = (ShadowWindowManagerImpl) shadowOf(wm);
        Content content = new Content();
        ContainerFloatyWindow window = new ContainerFloatyWindow(content);

        window.attach(app, wm, true);
        assertTrue(shadowWm.getViews().contains(window.getView()));
        // The content layout becomes the root view's first child, so the handle's parent is that
        // child.
        assertSame(content.handle.getParent(), ((ViewGroup) window.getView()).getChildAt(0));
        WindowManager.LayoutParams lp = window.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The default size is three quarters of the width by half the height, using integer
        // division: a 1080 by 1920 screen gives 810 by 960.
        assertEquals(dm.widthPixels * 3 / 4, lp.width);
        assertEquals(dm.heightPixels / 2, lp.height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.0f, content.fade.getAlpha(), 0);

        // A drag from (100, 100) to (130, 150) moves the params by (+30, +50), so x and y start at
        // 0. The view's own params match, which shows the update reached the window manager.
        touch(content.handle, MotionEvent.ACTION_DOWN, 100, 100);
        touch(content.handle, MotionEvent.ACTION_MOVE, 130, 150);
        assertEquals(30, lp.x);
        assertEquals(50, lp.y);
        assertEquals(30, ((WindowManager.LayoutParams) window.getView().getLayoutParams()).x);

        window.setFocusable(true);
        // Once the window is focusable, the flags hold only FLAG_LAYOUT_NO_LIMITS, so every other
        // flag, the not-focusable one included, is cleared.
        assertEquals(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, ((WindowManager.LayoutParams) window.getView().getLayoutParams()).flags);

        // The FloatingWindow singleton's callback is cleared before detach. The singleton then
        // records the detached window in its detached field.
        FloatingWindow.getInstance().setCallback(null);
        window.detach();
        assertTrue(shadowWm.getViews().isEmpty());
        assertSame(window, FloatingWindow.getInstance().detached);
    }
}
