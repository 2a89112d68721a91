/*
 * Switches MainActivity from its wait panel to its retry view when message 256 arrives; every
 * other message is ignored.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI handler of the main screen; message 256 means the script panel failed to load.
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Sent by MainService.loadPanel through SystemUtils.getUiHandler when no panel could be
        // built.
        if (message.what == 256) {
            this.activity.retryView.setVisibility(View.VISIBLE);
            this.activity.waitPanel.setVisibility(View.GONE);
        }
    }
}
