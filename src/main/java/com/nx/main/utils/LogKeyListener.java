package com.nx.main.utils;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back hides the log overlay.
 */
class LogKeyListener implements View.OnKeyListener {
    final LogViewer outer;

    LogKeyListener(LogViewer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            outer.hide();
            return true;
        }
        return false;
    }
}
