/*
 * Main-thread handler for OverlayManager. Message 1 runs show, message 2 detaches the overlay view
 * if it is attached, and any other code does nothing.
 */
package com.nx.assist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    final OverlayManager overlayManager;

    MainHandler(OverlayManager overlayManager, Looper looper) {
        super(looper);
        this.overlayManager = overlayManager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            this.overlayManager.show();
            return;
        }
        try {
            // getParent is non-null only while the view is attached, so a view that was never
            // added is not removed. Other removal errors are ignored.
            if (message.what == 2 && this.overlayManager.view.getParent() != null) {
                this.overlayManager.windowManager.removeView(this.overlayManager.view);
            }
        } catch (Exception unused) {
        }
    }
}
