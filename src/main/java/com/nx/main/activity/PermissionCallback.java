package com.nx.main.activity;

import com.nx.assist.ActionListener;

class PermissionCallback implements ActionListener {
    final SplashActivity activity;

    PermissionCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onAction() {
        // Both outcomes set permissionPending so onResume checks the permission again when the
        // user returns.
        this.activity.permissionPending = true;
    }

    @Override
    public void onCancel() {
        this.activity.permissionPending = true;
    }
}
