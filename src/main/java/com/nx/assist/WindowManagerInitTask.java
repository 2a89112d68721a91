package com.nx.assist;

import android.view.WindowManager;

class WindowManagerInitTask implements Runnable {
    final com.nx.assist.OverlayManager2 overlayManager;

    WindowManagerInitTask(com.nx.assist.OverlayManager2 overlayManager2) {
        this.overlayManager = overlayManager2;
    }

    /**
     * Must run on the context's thread before anything reads windowManager. Until then the field
     * stays null.
     */
    @Override // java.lang.Runnable
    public void run() {
        com.nx.assist.OverlayManager2 overlayManager2 = this.overlayManager;
        overlayManager2.windowManager = (WindowManager) overlayManager2.context.getSystemService("window");
    }
}
