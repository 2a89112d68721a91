package com.nx.main.utils;

import android.view.View;

/**
 * The update dialog's cancel button: closes the dialog and ends the check.
 */
class UpdateCancelListener implements View.OnClickListener {
    final UpdateManager outer;

    UpdateCancelListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        outer.dialog.dismiss();
        if (outer.listener != null) {
            outer.listener.onDismiss();
        }
    }
}
