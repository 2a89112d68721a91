package com.nx.main.service;

import com.nx.assist.AssistCore;
import com.nx.main.utils.SystemUtils;

class StartScriptTask implements Runnable {
    final ScriptRunner outer;

    StartScriptTask(ScriptRunner outter) {
        this.outer =outter;
    }

    @Override
    public void run() {
        outer.service.updateMenu(true, false, 1.0f, 0.5f);

        if (SystemUtils.isShowRunTip(outer.service))
            SystemUtils.runInBackground("开始运行");

        if (AssistCore.getBooleanPref(outer.service.getApplicationContext(), "key_vibrate_switch", true)) {
            SystemUtils.vibrate(1000);
        }

        outer.service.showStopIcon();
    }
}
