/*
 * Chooses the overlay window type by API level, because from Android O on apps must use
 * TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE.
 */
package com.nx.assist.overlay.floaty.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * The window type for views over other apps: TYPE_APPLICATION_OVERLAY from O on.
 */
public class FloatyWindowType {
    public static int get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
