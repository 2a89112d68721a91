/*
 * Registers itself for display callbacks on the main looper and pushes the current rotation
 * straight away. It pushes it again on every change to the default display. Other displays, and
 * add and remove events, are ignored.
 */
package com.nx.assist;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

/**
 * Tells the engine the display rotation at once and again whenever the default display changes.
 */
public class RotateMgr implements DisplayManager.DisplayListener {
    private WindowManager windowManager = null;

    public void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        // The first report is made here because the listener fires only on later changes.
        onDisplayChanged(Display.DEFAULT_DISPLAY);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (displayId == Display.DEFAULT_DISPLAY) {
            // The rotation is the Surface.ROTATION_* value, 0 to 3.
            AssistNative.setRotate(windowManager.getDefaultDisplay().getRotation());
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
