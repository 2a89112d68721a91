/*
 * A lazy singleton holding two plain references: the context given to init, and the last window
 * passed to setCallback, which replaces any earlier one.
 */
package com.nx.assist.overlay;

import android.content.Context;

import com.nx.assist.floaty.FloatyWindow;

/**
 * Keeps the context floaty windows run in and hears from each floaty window that detaches.
 */
public class FloatingWindow {
    private static FloatingWindow instance = null;
    Context context = null;
    /**
     * Holds one window only; a second setCallback overwrites it.
     */
    FloatyWindow detached = null;

    private FloatingWindow() {
    }

    public static synchronized FloatingWindow getInstance() {
        if (instance == null) {
            instance = new FloatingWindow();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setCallback(FloatyWindow window) {
        this.detached = window;
    }
}
