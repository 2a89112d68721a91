/*
 * One instance does both steps. Its first run fills in the view with the caller's text and size,
 * adds it, and reposts itself after DELAY. The shown flag turns the second run into removal. The
 * second run, and any exception, drops the view from the manager's map.
 */
package com.nx.assist;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * On the main thread: the first run shows text overlay id, the second, DELAY ms later, removes it.
 */
class TextOverlayTask implements Runnable {
    static final long DELAY = 2000;
    final TextOverlayManager overlayManager;
    final int id;
    final String text;
    final int x;
    final int y;
    final int textSize;
    boolean shown = false;

    TextOverlayTask(TextOverlayManager overlayManager, int id, String text, int x, int y, int textSize) {
        this.overlayManager = overlayManager;
        this.id = id;
        this.text = text;
        this.x = x;
        this.y = y;
        this.textSize = textSize;
    }

    @Override
    public void run() {
        // A missing id gives null here; the exception that follows is caught, and only the id is
        // dropped.
        TextView textView = overlayManager.views.get(id);
        try {
            if (!shown) {
                shown = true;
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) textView.getLayoutParams();
                // A negative coordinate centres the text on the screen.
                if (x < 0 || y < 0) {
                    layoutParams.gravity = Gravity.CENTER;
                } else {
                    // Top-left gravity makes x and y plain pixel offsets from the top-left corner
                    // of the screen, for example (100, 50).
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                overlayManager.windowManager.addView(textView, layoutParams);
                // Reposting the same runnable is what schedules the removal, since shown is
                // already true.
                overlayManager.handler.postDelayed(this, DELAY);
            } else {
                overlayManager.views.remove(id);
                overlayManager.windowManager.removeView(textView);
            }
        } catch (Exception e) {
            overlayManager.views.remove(id);
        }
    }
}
