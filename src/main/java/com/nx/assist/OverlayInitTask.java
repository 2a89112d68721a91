package com.nx.assist;

import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

class OverlayInitTask implements Runnable {
    final OverlayManager overlayManager;

    OverlayInitTask(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    /**
     * Builds the view and params lazily on the main looper, so show() does nothing until this has
     * run.
     */
    @Override
    public void run() {
        this.overlayManager.windowManager = (WindowManager) this.overlayManager.context.getSystemService("window");
        this.overlayManager.view = new TextView(this.overlayManager.context);
        // Colour 0 is fully transparent, so the text is invisible.
        this.overlayManager.view.setTextColor(0);
        this.overlayManager.layoutParams = new WindowManager.LayoutParams();
        // 2038 is TYPE_APPLICATION_OVERLAY, required from API 26. Older releases use 2002,
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            this.overlayManager.layoutParams.type = 2038;
        } else {
            this.overlayManager.layoutParams.type = 2002;
        }
        this.overlayManager.layoutParams.format = 1;
        // 8 is FLAG_NOT_FOCUSABLE, so key input stays with other windows. Gravity 51 is TOP|LEFT.
        this.overlayManager.layoutParams.flags = 8;
        this.overlayManager.layoutParams.gravity = 51;
        this.overlayManager.layoutParams.x = 1;
        this.overlayManager.layoutParams.y = 1;
        this.overlayManager.layoutParams.width = 100;
        this.overlayManager.layoutParams.height = 100;
    }
}
