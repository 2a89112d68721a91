/*
 * Forwards everything to the base context except resources, assets and the class loader. Those
 * come from the ApkLoader, so code using this context finds the plugin's own files and classes.
 */
package com.nx.assist.lua;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host context seen by a plugin: its resources, assets and classes come from the plugin APK.
 */
public class PluginContextWrapper extends ContextWrapper {
    private final ApkLoader loader;

    public PluginContextWrapper(Context base, ApkLoader loader) {
        super(base);
        this.loader = loader;
    }

    @Override
    public Resources getResources() {
        return loader.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return loader.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return loader.getPluginLoader();
    }
}
