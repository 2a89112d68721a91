/*
 * Because postDelayed removes the task before posting it, posting it again restarts its delay
 * instead of queuing a second run. Subclasses put their work in onTick.
 */
package com.nx.main.floatwindow.motion;

import android.view.View;

/**
 * A delayed task queued on a view: postDelayed queues onTick (replacing a pending one), cancel
 * withdraws the pending one.
 */
public abstract class OverlayTaskBase implements Runnable {

    public abstract void onTick();

    @Override
    public void run() {
        onTick();
    }

    public void cancel(View view) {
        view.removeCallbacks(this);
    }

    public void postDelayed(View view, int delay) {
        view.removeCallbacks(this);
        view.postDelayed(this, delay);
    }
}
