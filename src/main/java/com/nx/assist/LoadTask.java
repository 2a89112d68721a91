/*
 * Runs the root-process startup in a fixed order: the environment first, then engine init with the
 * system context, then the script.
 */
package com.nx.assist;

import java.io.File;

/**
 * The root process's start (entry.main): system environment, engine, then the script named by the
 * first argument with its config file beside it in config/main.cfg.
 */
class LoadTask implements Runnable {
    final String[] args;

    LoadTask(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
        AssistCore.initSystemEnvironment();
        AssistCore.init(AssistCore.getSystemContext());
        // For example, args[0] /data/x/main.lua gives /data/x/config/main.cfg; an empty args array
        // throws here.
        String config = new File(new File(args[0]).getParent(), "config/main.cfg").getPath();
        AssistNative.runScript(args[0], config);
    }
}
