package com.nx.main.utils;

/**
 * Ends a failed update check: closes its dialog and lets the app go on.
 */
class ShowErrorRunnable implements Runnable {
    final UpdateManager outer;

    ShowErrorRunnable(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.dialog != null) {
            outer.dialog.dismiss();
        }
        if (outer.listener != null) {
            outer.listener.onDismiss();
        }
    }
}
