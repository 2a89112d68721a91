/*
 * Lets the user drag the service's floating button around the screen, and treats a press released
 * close to where it started as a tap that toggles the service. Positions come from raw screen
 * coordinates, so moving the window does not change the values being measured. Each move adds the
 * change since the previous event to the service's shared layoutParams and then pushes them to the
 * window manager.
 */
package com.nx.main.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nx.main.utils.SystemUtils;

class FloatDragListener implements View.OnTouchListener {

    /**
     * Position of the previous event, so each move adds only the step since that event.
     */
    float lastX = 0, lastY = 0;
    /**
     * Where the press started, compared at release to tell a tap from a drag.
     */
    float downX = 0, downY = 0;
    final MainService service;

    FloatDragListener(MainService service) {
        this.service =service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                WindowManager.LayoutParams params = service.layoutParams;
                // The float sum is truncated to int: going from lastX 100 to x 112.4 adds 12, so
                // part of a pixel is lost on every move.
                params.x = (int) (params.x + x - lastX);
                params.y = (int) (params.y + y - lastY);
                service.windowManager.updateViewLayout(service.floatButton, service.layoutParams);
                lastX = x;
                lastY = y;
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Treat a release within a few dp of the press point as a tap
                int slop = (int) (SystemUtils.getDensity() * 9.0f);
                // With density 3.0 the slop is 27 px, so a release 20 px from the press toggles
                // and one 30 px away does not.
                if (Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop) {
                    service.toggle(false);
                }
            }
            break;

        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
