/*
 * Gets the window manager from TextOverlayManager's context and stores it on that manager.
 */
package com.nx.assist;

import android.content.Context;
import android.view.WindowManager;

class WindowManagerInitTask implements Runnable {
    final TextOverlayManager overlayManager;

    WindowManagerInitTask(TextOverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    @Override
    public void run() {
        this.overlayManager.windowManager = (WindowManager) this.overlayManager.context.getSystemService(Context.WINDOW_SERVICE);
    }
}
