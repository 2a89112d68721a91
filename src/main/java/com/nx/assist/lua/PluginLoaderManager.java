/*
 * init must run first, because loadApk reads the stored host context. It uses that context for the
 * private plugin directory, where optimized dex is written, and takes the host class loader as
 * parent, so plugin classes fall back to host classes. A path that is not a regular file throws
 * FileNotFoundException.
 */
package com.nx.assist.lua;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import dalvik.system.DexClassLoader;

/**
 * Opens plugin APKs: each gets its own class loader over the host's and an ApkLoader for its
 * classes and resources.
 */
public class PluginLoaderManager {
    private static Context context = null;

    public static void init(Context hostContext) {
        context = hostContext;
    }

    public static ApkLoader loadApk(String path) throws Exception {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        String dexDir = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
        return new ApkLoader(path, new DexClassLoader(path, dexDir, null, context.getClassLoader()));
    }
}
