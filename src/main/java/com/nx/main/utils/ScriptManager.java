/*
 * Asks a server for script information and, when the reply names a script URL, downloads the
 * script to a given path. The outcome is reported through a ScriptListener. fetchScript stores the
 * context and listener in shared fields, then sends the request; its result reaches
 * parseScriptJson through ScriptFetchCallback, which may start a download whose result arrives
 * through ScriptUrlCallback. Every stage reports to whichever listener was stored last.
 */
package com.nx.main.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aiwancoc.com.zsb.R;

import org.json.JSONObject;

public class ScriptManager implements ProgressListener {

    private Context context = null;
    ScriptListener callback = null;
    private static ScriptManager instance;

    /**
     * Creates one shared instance on first use, so a second fetchScript call replaces the first
     * caller's listener.
     */
    public static ScriptManager getInstance() {
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    public void parseScriptJson(String s, String path) {
        Log.i("NX", "parse:" + s);
        try {
            JSONObject obj = new JSONObject(s);
            // getInt and getJSONObject throw when a key is missing, which lands in the catch below
            // and reports failure.
            int code = obj.getInt("code");
            if (code != 200) {
                callback.onFailure();
                return;
            }
            JSONObject dataObject = obj.getJSONObject("data");
            if (dataObject == null) {
                callback.onFailure();
                return;
            }
            String scripturl = dataObject.getString("scripturl");
            // An empty scripturl reports success at once with the path, and nothing is downloaded.
            if (TextUtils.isEmpty(scripturl)) {
                callback.onSuccess(path);
            } else {
                // The manager is passed as the progress listener, and its onProgress does nothing.
                HttpUtil.download(scripturl, path, this, new ScriptUrlCallback(this, path));
            }
        } catch (Exception e) {
            callback.onFailure();
            Log.i("NX", "parseJson:" + e.toString());
        }
    }

    public void fetchScript(String url, ScriptListener callback, Context context, String path) {
        this.context = context;
        this.callback = callback;

        if (TextUtils.isEmpty(url)) {
            this.callback.onFailure();
            return;
        }

        try {
            // Appends ver, spackage and ts; ts is the current time in milliseconds, so each
            // request URL is different.
            String formatUrl = String.format("%s?ver=%s&spackage=%s&ts=%d", url, context.getResources().getString(R.string.apk_verInt), context.getPackageName(), System.currentTimeMillis());
            HttpUtil.fetch(formatUrl, new ScriptFetchCallback(this, path));
        } catch (Exception e) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {

    }

    public static interface ScriptListener {
        void onFailure();

        void onSuccess(String path);
    }
}
