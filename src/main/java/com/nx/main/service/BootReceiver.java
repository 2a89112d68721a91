/*
 * On boot completed, with autostart on and a cold start, records the launch time and sets
 * MainService.autoRun before starting the service, so onStartCommand sees the flag and starts the
 * run in the foreground.
 */
package com.nx.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nx.main.utils.SystemUtils;

/** With the autostart switch on, the first start since the device booted runs the script once. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && SystemUtils.isAutoRunEnabled(context)
                && SystemUtils.isColdStart(context)) {
            SystemUtils.recordLaunchTime(context);
            MainService.autoRun = true;
            SystemUtils.startMainService(context);
        }
    }
}
