/*
 * Runs once per process before any activity, service or receiver. SystemUtils is set up first,
 * then AssistCore and its X5 part, then NodeSwitch is registered as the AssistCore callback before
 * AssistManager is created.
 */
package com.nx.main;

import android.app.Application;

import com.nx.assist.AssistCore;
import com.nx.assist.AssistManager;
import com.nx.main.service.NodeSwitch;
import com.nx.main.utils.SystemUtils;

/**
 * The application class named in the manifest: starts the shared helpers once per process.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.init(this);
        AssistCore.init(this);
        AssistCore.initX5(this);
        AssistCore.setCallback(this, new NodeSwitch(this));
        AssistManager.getInstance(this);
    }
}
