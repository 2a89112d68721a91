/*
 * Returns true below API 23, where the overlay permission is granted at install; otherwise it asks
 * Settings.canDrawOverlays.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the permission to draw over other apps, which the floating control needs.
 */
public class PermissionChecker {
    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
