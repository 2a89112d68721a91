/*
 * Handler that sets the splash progress bar to each message's arg1, ignoring any exception the
 * update throws.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final SplashActivity activity;

    ProgressHandler(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void handleMessage(Message message) {
        int progress = message.arg1;
        try {
            this.activity.progressBar.setProgress(progress);
        } catch (Exception e) {
        }
    }
}
