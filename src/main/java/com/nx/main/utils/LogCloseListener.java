package com.nx.main.utils;

import android.view.View;

/**
 * The log overlay's close button.
 */
class LogCloseListener implements View.OnClickListener {
    final LogViewer outer;

    LogCloseListener(LogViewer outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.hide();
    }
}
