/*
 * Fills in OverlayManager's window manager, its TextView with transparent text, and the window
 * layout. It runs on the main looper after OverlayManager.init posts it. Until it has run, view is
 * null and show does nothing.
 */
package com.nx.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

class OverlayInitTask implements Runnable {
    final OverlayManager overlayManager;

    OverlayInitTask(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    @Override
    public void run() {
        this.overlayManager.windowManager = (WindowManager) this.overlayManager.context.getSystemService(Context.WINDOW_SERVICE);
        this.overlayManager.view = new TextView(this.overlayManager.context);
        // The text is invisible.
        this.overlayManager.view.setTextColor(Color.TRANSPARENT);
        this.overlayManager.layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.overlayManager.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.overlayManager.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        this.overlayManager.layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with other windows.
        this.overlayManager.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are offsets from that corner. The window, 100 by 100
        // pixels, therefore sits one pixel in from the top-left corner.
        this.overlayManager.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.overlayManager.layoutParams.x = 1;
        this.overlayManager.layoutParams.y = 1;
        this.overlayManager.layoutParams.width = 100;
        this.overlayManager.layoutParams.height = 100;
    }
}
