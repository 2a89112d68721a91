package com.nx.assist;

import android.os.Handler;
import android.os.Looper;

public class entry {

    /**
     * With no arguments main returns at once. Otherwise LoadTask runs on this looper, and loop()
     * does not return.
     */
    public static void main(String[] args) {
        if (args.length >= 1) {
            Looper.prepareMainLooper();
            new Handler().post(new LoadTask(args));
            Looper.loop();
        }
    }
}
