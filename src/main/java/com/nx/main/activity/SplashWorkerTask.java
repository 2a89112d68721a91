/*
 * Checks the data directory and then the script engine, writing each step and its result to the
 * splash's log. Between the steps it moves the progress bar to 10, 50 and 100 through the callback
 * handler. Neither failure stops the sequence, which always ends by calling runPostTask.
 */
package com.nx.main.activity;

import android.text.TextUtils;

import com.nx.assist.AssistCore;
import com.nx.main.utils.SystemUtils;

import java.io.File;

/**
 * The splash's environment check, on its own thread: logs each step, moves the progress bar and
 * then hands on to the update check.
 */
class SplashWorkerTask implements Runnable {
    final SplashActivity activity;

    SplashWorkerTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    private void setProgress(int progress) {
        // Sends message what 0 with the percentage in arg1; it goes through the callback handler
        // because this code runs off the UI thread.
        SystemUtils.getCallbackHandler().obtainMessage(0, progress, 0).sendToTarget();
    }

    @Override
    public void run() {
        setProgress(10);
        this.activity.appendLog("检测数据目录", false);
        String dir = SystemUtils.getAppDataDir();
        // A null, empty or non-directory path takes the failure branch; the check goes on either
        // way.
        if (TextUtils.isEmpty(dir) || !new File(dir).isDirectory()) {
            this.activity.appendLog("数据目录不可用", true, true);
        } else {
            this.activity.appendLog("数据目录: " + dir, false, true);
        }
        setProgress(50);
        this.activity.appendLog("检测运行引擎", false);
        if (AssistCore.isCoreStarted()) {
            this.activity.appendLog("运行引擎正常", false, true);
        } else {
            this.activity.appendLog("运行引擎未就绪", true, true);
        }
        setProgress(100);
        this.activity.appendLog("运行环境检测完成", false);
        // Reached even after a failed check.
        this.activity.runPostTask();
    }
}
