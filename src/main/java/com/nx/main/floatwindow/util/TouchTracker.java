/*
 * Wraps one VelocityTracker for the object's whole lifetime. Feed every MotionEvent of a gesture
 * to addEvent, call computeVelocity before reading the velocities, and call clear before the next
 * gesture. Comparing a velocity with getFlingThreshold tells a fling from a drag.
 */
package com.nx.main.floatwindow.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/** Velocity of a touch gesture in pixels per second, with the system's fling threshold. */
public class TouchTracker {
    private final VelocityTracker tracker = VelocityTracker.obtain();
    private final int flingThreshold;

    public TouchTracker(Context context) {
        // This value is already scaled for the screen density.
        flingThreshold = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addEvent(MotionEvent event) {
        tracker.addMovement(event);
    }

    public void computeVelocity() {
        // The unit of 1000 means per second; until this is called again, the getters return the
        // previous result.
        tracker.computeCurrentVelocity(1000);
    }

    public float getXVelocity() {
        return tracker.getXVelocity();
    }

    public float getYVelocity() {
        return tracker.getYVelocity();
    }

    public void clear() {
        tracker.clear();
    }

    public int getFlingThreshold() {
        return flingThreshold;
    }
}
