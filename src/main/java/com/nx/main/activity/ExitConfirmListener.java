/*
 * Handles the answer to the back-key exit dialog. On confirm it unbinds and stops the main
 * service, clears the script run state and finishes the activity. On cancel it does nothing.
 */
package com.nx.main.activity;

import com.nx.main.utils.MessageBox;
import com.nx.main.utils.SystemUtils;

class ExitConfirmListener implements MessageBox.OnConfirmListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onResult(boolean isOk) {
        if (isOk) {
            this.activity.unbindMainService();
            this.activity.stopService(this.activity.serviceIntent);
            SystemUtils.setScriptRunState(this.activity, false);
            this.activity.finish();
        }
    }
}
