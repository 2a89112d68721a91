package com.nx.main.service;

import com.nx.main.utils.SystemUtils;

class StopScriptTask implements Runnable {
    final ScriptHandler outer;

    StopScriptTask(ScriptHandler outter) {
        this.outer=outter;
    }

    @Override
    public void run() {
        outer.service.scriptLoaded = false;
        outer.service.resumeScript();

        if (SystemUtils.isShowRunTip(outer.service))
            SystemUtils.runInBackground("停止运行");
    }
}
