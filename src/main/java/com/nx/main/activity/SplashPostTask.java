/*
 * Links the update check to the end of the splash: run starts the check, and onDismiss, called
 * when the check is over, makes the splash run its delayed task.
 */
package com.nx.main.activity;

import com.nx.main.utils.UpdateManager;

/**
 * Runs the update check on the splash's thread; when the check ends the splash moves on.
 */
class SplashPostTask implements Runnable, UpdateManager.UpdateListener {
    final SplashActivity activity;

    SplashPostTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        UpdateManager.getInstance().checkUpdate(this.activity, this);
    }

    @Override
    public void onDismiss() {
        this.activity.runDelayedTask();
    }
}
