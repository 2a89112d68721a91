/*
 * Exercises FloatingView through FloatWindow, reading the icon's position straight from its
 * WindowManager layout parameters. show() builds a window from a FloatState and finds its view in
 * the shadow window manager; the window field keeps the last one so that hide() and moveTo() act
 * on it. touch() stamps events from its own clock, so the gaps between events decide whether a
 * gesture is slow or a flick. idleFor advances the looper's clock, and that is what fires the
 * delayed tuck. The last position carries over to the next window within a test.
 */
package com.nx.main.overlay.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nx.main.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** FloatingView's edge rules (Robolectric's screen is 320 x 470 px, the icon 40 px): placement, snapping, tucking, the saved position. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private FloatWindow window;
    private long time = 0;

    private FloatingView show(int gravity, int offsetY) {
        FloatState state = new FloatState(android.R.drawable.sym_def_app_icon, 40, gravity);
        state.offsetY = offsetY;
        window = new FloatWindow(app, state, null);
        window.show();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatingView last = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatingView) last = (FloatingView) v;
        }
        return last;
    }

    private static void assertAt(FloatingView v, int x, int y) {
        assertEquals("x", x, v.layoutParams.x);
        assertEquals("y", y, v.layoutParams.y);
    }

    private void assertPlaced(int gravity, int offsetY, int x, int y) {
        assertAt(show(gravity, offsetY), x, y);
        window.hide();
    }

    private void touch(FloatingView v, int action, int x, int y, int ms) {
        // ms is the gap since the previous event: 500 ms reads as a slow drag, 10 ms as a quick
        // flick.
        time += ms;
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private void drag(FloatingView v, int fromX, int fromY, int toX, int toY) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, fromY, 500);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY, 500);
        touch(v, MotionEvent.ACTION_UP, toX, toY, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void placementFollowsGravityAndStaysOnScreen() {
        assertPlaced(Gravity.LEFT | Gravity.TOP, 0, 0, 0);
        // Vertical centre: (470 - 40) / 2 = 215.
        assertPlaced(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 215);
        // Without the LEFT bit the icon goes to the right edge; bottom is the lowest valid y, 470 - 40.
        assertPlaced(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 280, 430);
        // An offset above the top clamps to 0; one below the lowest valid y falls back to the top.
        assertPlaced(Gravity.LEFT | Gravity.CENTER_VERTICAL, -300, 0, 0);
        // Bottom is 430; adding the offset 10 gives 440, which is past 430, so y falls back to 0.
        assertPlaced(Gravity.RIGHT | Gravity.BOTTOM, 10, 280, 0);
        // moveTo puts the icon's centre at screen fractions, kept on the screen.
        FloatingView v = show(Gravity.RIGHT | Gravity.TOP, 0);
        window.moveTo(1.0f, 1.0f);
        // The centre at (320, 470) less half the icon is (300, 450), which is kept on screen as
        // (280, 430).
        assertAt(v, 280, 430);
        window.moveTo(0.5f, 0.5f);
        assertAt(v, 160, 215);
    }

    @Test
    public void releaseSnapsToNearerEdgeTucksAfter3sAndPositionIsRestored() {
        FloatingView v = show(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0);
        // Right edge: 320 - 40 = 280.
        assertAt(v, 280, 215);
        // Released left of centre and above the top: back onto the screen at the left edge.
        drag(v, 300, 230, 120, -20);
        assertAt(v, 0, 0);
        // 3 s later half of it tucks off the edge; a tap brings it fully back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertAt(v, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Tucked by half the 40 px icon.
        assertAt(v, -20, 0);
        // A drag that does not move acts as a tap.
        drag(v, 5, 5, 5, 5);
        assertAt(v, 0, 0);
        // A finger held on the icon keeps it out.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertAt(v, 0, 0);
        touch(v, MotionEvent.ACTION_UP, 5, 5, 3500);
        // The last position is stored and a new icon starts there, not at its gravity.
        window.hide();
        FloatingView restored = show(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0);
        // Its gravity alone would place it at (280, 215).
        assertAt(restored, 0, 0);
        // Released past the right edge it tucks at once, and so does a quick flick toward the edge.
        drag(restored, 20, 20, 330, 20);
        // 280 + 20 = 300, which leaves the icon half off the right edge.
        assertAt(restored, 300, 0);
        drag(restored, 310, 10, 200, 10);
        // Dragged back inside with slow gaps, it snaps to the right edge without tucking.
        assertAt(restored, 280, 0);
        touch(restored, MotionEvent.ACTION_DOWN, 290, 10, 500);
        touch(restored, MotionEvent.ACTION_MOVE, 200, 10, 500);
        // These moves are 10 ms apart, a quick flick toward the right edge, so the icon tucks to
        // 300 although it is released inside the screen.
        touch(restored, MotionEvent.ACTION_MOVE, 220, 10, 10);
        touch(restored, MotionEvent.ACTION_UP, 230, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertAt(restored, 300, 0);
    }
}
