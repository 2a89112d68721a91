/*
 * Opens the settings panel's log viewer when the bound button is clicked.
 */
package com.nx.main.utils;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final SettingsPanel outer;
    ButtonClickListener(SettingsPanel outer) {
        this.outer=outer;
    }

    @Override
    public void onClick(View v) {
        outer.logViewer.show();
    }
}
