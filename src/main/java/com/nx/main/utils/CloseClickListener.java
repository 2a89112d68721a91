package com.nx.main.utils;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SettingWindow window;

    CloseClickListener(SettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.hide();
    }
}
