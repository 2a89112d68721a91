/*
 * Click handler on the loaded panel. It sends the app's task to the background, then either starts
 * the script through the controller when auto-launch is on, or sends message 260 to the stop
 * handler if one exists. Any exception from that send is ignored.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.nx.main.utils.SystemUtils;

class StartScriptClickListener implements View.OnClickListener {
    final MainActivity activity;

    StartScriptClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Log.i("NX", "start script");
        // With true, the whole task moves back even when this activity is not its root.
        this.activity.moveTaskToBack(true);
        if (SystemUtils.isScriptAutoLaunch()) {
            this.activity.scriptController.start();
            return;
        }
        try {
            Handler stopHandler = SystemUtils.getStopHandler();
            if (stopHandler != null) {
                stopHandler.obtainMessage(260).sendToTarget();
            }
        } catch (Exception e) {
        }
    }
}
