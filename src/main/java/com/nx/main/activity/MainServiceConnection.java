/*
 * Stores the bound service's binder in MainActivity as a ScriptController and registers the
 * activity as its callback, so later panel loads reach the activity.
 */
package com.nx.main.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nx.main.service.ScriptController;

/**
 * Hands the main screen to the bound service, which then loads the script panel into it.
 */
class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for a service in this process whose onBind returns a
        // ScriptController, as MainService.onBind does.
        this.activity.scriptController = (ScriptController) iBinder;
        this.activity.scriptController.setCallback(this.activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
