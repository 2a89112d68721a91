/*
 * Reaches ActivityThread by reflection. It uses the current process's thread if one exists and
 * otherwise creates one with systemMain, then asks that thread for its system context. Any
 * reflection failure is thrown to the caller.
 */
package com.nx.core.wrappers;

import android.content.Context;

/**
 * Gets the system context through the hidden ActivityThread, also in a process started without an
 * application (the root process of entry.main).
 */
public class SystemContextWrapper {
    public static Context getSystemContext() throws Exception {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Object thread = cls.getMethod("currentActivityThread").invoke(null);
        if (thread == null) {
            thread = cls.getMethod("systemMain").invoke(null);
        }
        return (Context) cls.getMethod("getSystemContext").invoke(thread);
    }
}
