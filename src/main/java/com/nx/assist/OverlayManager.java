/*
 * Lazily created singleton that briefly adds and then removes a small overlay window on the main
 * thread. init must be called first, because it creates the handler and queues OverlayInitTask.
 * scheduleShow throws while the handler is still null.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

public class OverlayManager {
    private static OverlayManager instance;
    TextView view = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    Context context = null;
    private Handler handler = null;

    private OverlayManager() {
    }

    protected void init(Context context) {
        this.context = context;
        this.handler = new MainHandler(this, Looper.getMainLooper());
        this.handler.post(new OverlayInitTask(this));
    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public void scheduleShow() {
        // Skips sending while a show message is still queued, so rapid calls collapse into one.
        if (!this.handler.hasMessages(1)) {
            this.handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Attaches the view and detaches it again at once. Failures, for example when adding the
     * window is not permitted, are swallowed.
     */
    public void show() {
        try {
            if (this.view == null) {
                return;
            }
            this.windowManager.addView(this.view, this.layoutParams);
            this.windowManager.removeView(this.view);
        } catch (Exception unused) {
        }
    }
}
