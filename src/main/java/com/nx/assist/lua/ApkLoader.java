/*
 * Loads resources and an optional plugin entry point from an APK at a given path, using a class
 * loader the caller supplies. The constructor builds an AssetManager over the APK by calling
 * addAssetPath through reflection, wraps it in Resources that share the host's display metrics and
 * configuration, and creates a PluginContextWrapper; it then looks up the PluginRegistry class and
 * the registry class named in the APK's meta-data. loadPlugin invokes the static load or
 * loadDefault methods found there and returns null when they were not found. Failures during setup
 * are swallowed and leave the affected fields null.
 */
package com.nx.assist.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.nx.assist.AssistCore;

import java.lang.reflect.Method;

public class ApkLoader {
    private ClassLoader mClassLoader = null;
    private Class pluginRegistry = null;
    private AssetManager mAssetManager = null;
    private Resources mResource = null;
    private String mApkPath;
    private PluginContextWrapper mPluginContext = null;
    private Method loadDefault = null, load = null;

    /**
     * If the reflection fails, mAssetManager, mResource and mPluginContext stay null, but the
     * registry lookup below still runs.
     */
    public ApkLoader(String apkPath, ClassLoader cl) {
        mApkPath = apkPath;
        mClassLoader = cl;
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class)
                    .invoke(assetManager, apkPath);
            mAssetManager = assetManager;
            final Resources res = AssistCore.getContext().getResources();
            mResource = new Resources(mAssetManager, res.getDisplayMetrics(), res.getConfiguration());
            mPluginContext = new PluginContextWrapper(AssistCore.getContext(), this);

        } catch (Exception e) {

        }
        loadAutoJSPluginSdk(apkPath);
    }

    /**
     * Both load methods are resolved only when the meta-data names a registry class; a missing
     * key, absent meta-data or an unknown class throws inside the try and leaves both null.
     */
    private void loadAutoJSPluginSdk(String apkPath) {
        try {
            pluginRegistry = Class.forName("org.autojs.plugin.sdk.PluginRegistry", true, mClassLoader);
            PackageManager manager = AssistCore.getContext().getPackageManager();
            PackageInfo packageInfo = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            String provided = metaData.getString("org.autojs.plugin.sdk.registry");

            if (!TextUtils.isEmpty(provided)) {
                // The named class is initialised through the plugin loader, and its no-argument
                // onAttached is called on a fresh instance; a failure there does not stop the load
                // methods from being resolved.
                Class<?> registry = Class.forName(provided, true, mClassLoader);
                try {
                    Method attached = registry.getDeclaredMethod("onAttached");
                    attached.invoke(registry.newInstance());
                } catch (Exception e) {

                }
                loadDefault = pluginRegistry.getDeclaredMethod("loadDefault", Context.class, Context.class, Object.class, Object.class);
                load = pluginRegistry.getDeclaredMethod("load", String.class, Context.class, Context.class, Object.class, Object.class);
            }
        } catch (Exception e) {

        }
    }

    public String getApkPath() {
        return mApkPath;
    }

    public AssetManager getAssets() {
        return mAssetManager;
    }

    public ClassLoader getPluginLoader() {
        return mClassLoader;
    }

    public Resources getResources() {
        return mResource;
    }


    /**
     * The class is initialised as well as loaded; when it is not found the trace is printed and
     * null is returned.
     */
    public Class<?> loadClass(String className) {
        try {
            return Class.forName(className, true, mClassLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty id selects loadDefault, otherwise load gets the id first; both are invoked
     * as static methods with the host context, the plugin context, the Runtime and null.
     */
    public Object loadPlugin(String id) {
        try {
            if (loadDefault != null && load != null) {
                if (TextUtils.isEmpty(id)) {
                    return loadDefault.invoke(null, AssistCore.getContext(), mPluginContext, Runtime.getRuntime(), null);
                } else {
                    return load.invoke(null, id, AssistCore.getContext(), mPluginContext, Runtime.getRuntime(), null);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
