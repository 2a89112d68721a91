package com.nx.main.service;

import android.os.Binder;

/** MainService's binder: the main screen registers itself and starts the script through it. */
public class ScriptController extends Binder {
    final MainService service;

    ScriptController(MainService service) {
        this.service = service;
    }

    public void setCallback(ServiceCallback cb) {
        service.callback = cb;
        service.loadPanel();
    }

    public void start() {
        service.uiHandler.post(new PollStartTask(service));
    }
}
