/*
 * Creates one centred TextView for TextOverlayManager, stores it under the next id, then releases
 * resultSignal.
 */
package com.nx.assist;

import android.view.Gravity;
import android.widget.TextView;

class OverlayAddTask implements Runnable {
    final TextOverlayManager overlayManager;

    OverlayAddTask(TextOverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    @Override
    public void run() {
        try {
            // The new id is count + 1. count advances only after the view is stored, so a failed
            // attempt reuses the same id next time.
            int id = this.overlayManager.count + 1;
            TextView textView = new TextView(this.overlayManager.context);
            textView.setGravity(Gravity.CENTER);
            this.overlayManager.initLayoutParams(textView);
            this.overlayManager.views.put(id, textView);
            this.overlayManager.count = id;
        } catch (Exception e) {
        }
        // Placed outside the try, so the signal is released even when creating the view fails.
        this.overlayManager.resultSignal.release();
    }
}
