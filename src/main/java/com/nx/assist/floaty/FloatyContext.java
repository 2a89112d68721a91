/*
 * Bundles one window's params, manager and view so that effects can move the window. The nested
 * builder subclass is how the protected fields get set.
 */
package com.nx.assist.floaty;

import android.view.View;
import android.view.WindowManager;

/**
 * What a floaty window's effects act on: its layout params, window manager and root view.
 */
public class FloatyContext {
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    protected View view;

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Writes into the shared params object and then pushes it, so a later getLayoutParams sees the
     * new position.
     */
    public void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(view, layoutParams);
    }

    public static class FloatyContextBuilder extends FloatyContext {
        public FloatyContextBuilder(WindowManager.LayoutParams layoutParams, WindowManager windowManager, View view) {
            this.layoutParams = layoutParams;
            this.windowManager = windowManager;
            this.view = view;
        }
    }
}
