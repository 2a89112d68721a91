package com.nx.main.service;

import android.Manifest;
import android.app.a_2;
import android.app.b_2;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.nx.assist.AssistCore;

/**
 * Turns NodeService on and off in the secure settings, as a system-signed side does; without
 * WRITE_SECURE_SETTINGS nothing changes and the calls report the real state.
 */
public class NodeSwitch implements b_2 {
    private final Context context;
    private final ComponentName node;

    public NodeSwitch(Context context) {
        this.context = context;
        this.node = new ComponentName(context, NodeService.class);
    }

    @Override
    public boolean a() {
        if (canWrite()) {
            ContentResolver resolver = context.getContentResolver();
            String list = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (!contains(list)) {
                String name = node.flattenToString();
                Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        list == null || list.isEmpty() ? name : list + ":" + name);
            }
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        }
        return c();
    }

    @Override
    public boolean b() {
        if (canWrite()) {
            ContentResolver resolver = context.getContentResolver();
            String list = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            StringBuilder rest = new StringBuilder();
            if (list != null) {
                for (String name : list.split(":")) {
                    if (name.isEmpty() || node.equals(ComponentName.unflattenFromString(name))) continue;
                    if (rest.length() > 0) rest.append(':');
                    rest.append(name);
                }
            }
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, rest.toString());
            if (rest.length() == 0) {
                Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            }
        }
        return !c();
    }

    @Override
    public boolean c() {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && contains(Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
    }

    @Override
    public byte[] a(byte[] data) {
        return data;
    }

    @Override
    public int a(int channel, byte[] data) {
        a_2 nativeCallback = AssistCore.nativeCallback;
        if (nativeCallback == null) {
            return -1;
        }
        try {
            return nativeCallback.a(channel, data);
        } catch (Exception e) {
            return -1;
        }
    }

    private boolean canWrite() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean contains(String list) {
        if (list == null) {
            return false;
        }
        for (String name : list.split(":")) {
            if (node.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
