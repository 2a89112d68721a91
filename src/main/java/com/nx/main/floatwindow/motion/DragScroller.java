/*
 * Drives a Scroller frame by frame on the view's message queue. startScroll resets the offsets and
 * posts this object; each run reports the step from the last offset to the current one and reposts
 * itself every 16 ms until the scroll ends.
 */
package com.nx.main.floatwindow.motion;

import android.widget.Scroller;

import com.nx.main.overlay.view.FloatingView;

/** Animates a window move: hands each step to the view's onScrollStep, then calls onScrollFinished. */
public class DragScroller implements Runnable {
    private final FloatingView view;
    private final Scroller scroller;
    private int lastX;
    private int lastY;

    public DragScroller(FloatingView view) {
        this.view = view;
        this.scroller = new Scroller(view.getContext());
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void startScroll(int dx, int dy, int duration) {
        lastX = 0;
        lastY = 0;
        scroller.startScroll(0, 0, dx, dy, duration);
        // Drops any pending frame of an earlier scroll, so two animation loops never run at once.
        view.removeCallbacks(this);
        view.post(this);
    }

    @Override
    public void run() {
        boolean moving = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        // Offsets are relative to the scroll start, so the view moves by x - lastX. For example,
        // offsets of 0, then 12, then 30 give steps of 12 px and 18 px.
        view.onScrollStep(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        if (moving && !scroller.isFinished()) {
            view.postDelayed(this, 16);
        } else {
            view.onScrollFinished();
        }
    }
}
