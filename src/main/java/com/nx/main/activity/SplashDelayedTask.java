/*
 * The final splash step: it marks initialisation as done, starts MainActivity and finishes the
 * splash, so pressing back does not return to it.
 */
package com.nx.main.activity;

import android.content.Intent;

import com.nx.main.utils.SystemUtils;

/**
 * Ends the splash: opens the main screen and closes itself.
 */
class SplashDelayedTask implements Runnable {
    final SplashActivity activity;

    SplashDelayedTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        SystemUtils.markInitialized();
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }
}
