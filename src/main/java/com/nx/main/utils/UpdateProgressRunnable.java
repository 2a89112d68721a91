package com.nx.main.utils;

/**
 * Shows the APK download's progress, in percent, on the update dialog's progress bar.
 */
class UpdateProgressRunnable implements Runnable {
    final UpdateManager outer;
    final long bytesRead;
    final long contentLength;

    UpdateProgressRunnable(UpdateManager outer, long bytesRead, long contentLength) {
        this.outer = outer;
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
    }

    @Override
    public void run() {
        if (contentLength > 0) {
            outer.progressBar.setProgress((int) (bytesRead * 100 / contentLength));
        }
    }
}
