package com.nx.assist;

import android.view.WindowManager;

class WindowManagerInitTask implements Runnable {
    final TextOverlayManager overlayManager;

    WindowManagerInitTask(TextOverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    /**
     * Must run on the context's thread before anything reads windowManager. Until then the field
     * stays null.
     */
    @Override
    public void run() {
        TextOverlayManager overlayManager2 = this.overlayManager;
        overlayManager2.windowManager = (WindowManager) overlayManager2.context.getSystemService("window");
    }
}
