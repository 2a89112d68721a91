package com.nx.main.utils;

import java.io.File;

/**
 * Result of the APK download (HttpUtil's swapped names: onFailure means saved). A saved file goes to
 * the installer once the app is in front; a failure shows the buttons again.
 */
class DownloadListener implements HttpUtil.OnHttpResultListener, Runnable {
    final UpdateManager updateManager;
    final File file;

    DownloadListener(UpdateManager updateManager, File file) {
        this.updateManager = updateManager;
        this.file = file;
    }

    @Override
    public void onSuccess(String s) {
        updateManager.handler.post(this);
    }

    @Override
    public void onFailure(String s) {
        updateManager.handler.post(new InstallPoller(this));
    }

    @Override
    public void run() {
        updateManager.showDownloadError();
    }
}
