/*
 * Handles the user's answer to the splash screen's prompt asking whether to grant the missing
 * permissions by hand.
 */
package com.nx.main.activity;

import com.nx.main.utils.MessageBox;
import com.nx.main.utils.SystemUtils;

/**
 * Answer to "获取权限失败，手动授权吗": yes opens the app's settings and checks again on return, no closes
 * the splash.
 */
class ManualPermissionListener implements MessageBox.OnConfirmListener {
    final SplashActivity activity;

    ManualPermissionListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onResult(boolean isOk) {
        if (isOk) {
            // Set before leaving for the settings screen, so the splash knows to check the
            // permissions again when the user returns.
            this.activity.needsRecheck = true;
            SystemUtils.openAppSettings(this.activity);
        } else {
            this.activity.finish();
        }
    }
}
