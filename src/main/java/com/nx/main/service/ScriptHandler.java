package com.nx.main.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * MainService's stop handler (SystemUtils.getStopHandler()): 257 reloads the panel, 258 stops
 * the script, 260 starts it; the start and end of each run are posted to it.
 */
class ScriptHandler extends Handler {
    final MainService service;

    ScriptHandler(MainService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 257) {
            service.loadPanel();
        } else if (msg.what == 258) {
            service.stop();
        } else if (msg.what == 260) {
            service.start();
        }
    }
}
