package com.nx.main.utils;

import android.view.View;

/**
 * The update dialog's download button: swaps the buttons for the progress bar and downloads the APK.
 */
class DownloadClickListener implements View.OnClickListener {
    final UpdateManager outer;
    final String url;

    DownloadClickListener(UpdateManager outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        outer.buttonPanel.setVisibility(View.GONE);
        outer.progressBar.setVisibility(View.VISIBLE);
        outer.downloadApk(url);
    }
}
