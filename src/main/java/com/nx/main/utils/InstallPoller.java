/*
 * Checks every 500 ms on the update manager's handler until SystemUtils.isEnabled() returns true,
 * then installs the downloaded file.
 */
package com.nx.main.utils;

class InstallPoller implements Runnable {
    final DownloadListener outer;

    InstallPoller(DownloadListener outer) {
        this.outer=outer;
    }

    @Override
    public void run() {
        if (SystemUtils.isEnabled()) {
            outer.updateManager.installApk(outer.file.getAbsolutePath());
        } else {
            outer.updateManager.handler.postDelayed(this, 500);
        }
    }
}
