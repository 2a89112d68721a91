/*
 * Gives start-of-run feedback through the handler's service: it refreshes the menu, shows the
 * start tip if run tips are enabled, vibrates unless the vibrate preference (default on) is off,
 * and finally shows the stop icon.
 */
package com.nx.main.service;

import com.nx.assist.AssistCore;
import com.nx.main.utils.SystemUtils;

class StartScriptTask implements Runnable {
    final ScriptHandler handler;

    StartScriptTask(ScriptHandler handler) {
        this.handler =handler;
    }

    @Override
    public void run() {
        handler.service.updateMenu(true, false, 1.0f, 0.5f);

        if (SystemUtils.isShowRunTip(handler.service))
            SystemUtils.runInBackground("开始运行");

        if (AssistCore.getBooleanPref(handler.service.getApplicationContext(), "key_vibrate_switch", true)) {
            SystemUtils.vibrate(1000);
        }

        handler.service.showStopIcon();
    }
}
