/*
 * Ad callback that calls launchApp on the splash activity when the ad finishes.
 */
package com.nx.main.activity;

import com.nx.sdk.AdManager;

class SplashSdkCallback implements AdManager.AdCallback {
    final SplashActivity activity;

    SplashSdkCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onComplete() {
        this.activity.launchApp();
    }
}
