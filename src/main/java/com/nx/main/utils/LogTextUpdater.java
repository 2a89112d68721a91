package com.nx.main.utils;

import android.view.View;

/**
 * Replaces the loading message with the log text.
 */
class LogTextUpdater implements Runnable {
    final LogViewer outer;
    final String text;

    LogTextUpdater(LogViewer outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        outer.statusText.setVisibility(View.GONE);
        outer.editText.setVisibility(View.VISIBLE);
        outer.editText.setText(text);
    }
}
