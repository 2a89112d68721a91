/*
 * Handles the end of a run: it clears the service's scriptLoaded flag, calls onRunEnd, and then
 * shows the stop tip if run tips are enabled.
 */
package com.nx.main.service;

import com.nx.main.utils.SystemUtils;

class StopScriptTask implements Runnable {
    final ScriptHandler handler;

    StopScriptTask(ScriptHandler handler) {
        this.handler=handler;
    }

    @Override
    public void run() {
        handler.service.scriptLoaded = false;
        handler.service.onRunEnd();

        if (SystemUtils.isShowRunTip(handler.service))
            SystemUtils.runInBackground("停止运行");
    }
}
