/*
 * A fallback check after a permission request. It reruns checkPermissions only when no worker
 * thread has started and every permission is now granted, so a check already in progress is not
 * started twice.
 */
package com.nx.main.activity;

import com.nx.main.utils.permission.PermissionManager;

/**
 * Rechecks the permissions after a request, in case no result callback arrives.
 */
class SplashRetryRunnable implements Runnable {
    final SplashActivity activity;

    SplashRetryRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        if (this.activity.workerThread == null && PermissionManager.getInstance().hasAllPermissions(this.activity)) {
            this.activity.checkPermissions();
        }
    }
}
