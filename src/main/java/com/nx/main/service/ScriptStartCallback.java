/*
 * Reacts to the script fetch result: on success the service itself runs as a Runnable on a new
 * thread kept in scriptThread, and on failure message 256 is sent to the UI handler.
 */
package com.nx.main.service;

import android.os.Handler;

import com.nx.main.utils.ScriptManager;
import com.nx.main.utils.SystemUtils;

class ScriptStartCallback implements ScriptManager.ScriptListener {

    final MainService service;

    ScriptStartCallback(MainService outer) {
        this.service = outer;
    }

    @Override
    public void onSuccess(String path) {
        service.scriptThread = new Thread(service);
        service.scriptThread.start();
    }

    @Override
    public void onFailure() {
        Handler uiHandler = SystemUtils.getUiHandler();
        // When no UI handler is available the failure is not reported at all.
        if (uiHandler != null) uiHandler.obtainMessage(256).sendToTarget();
    }
}
