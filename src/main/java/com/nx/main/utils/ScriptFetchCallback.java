/*
 * Handles the result of the script-info request: onSuccess logs the text and reports failure to
 * the manager's listener, while onFailure passes its text and the target path to parseScriptJson.
 */
package com.nx.main.utils;

import android.util.Log;

class ScriptFetchCallback implements HttpUtil.OnHttpResultListener {
    final String path;
    final ScriptManager outer;

    ScriptFetchCallback(ScriptManager outer, String path) {
        this.outer=outer;
        this.path = path;
    }

    @Override
    public void onSuccess(String s) {
        Log.i("NX", "err:" + s);
        outer.callback.onFailure();
    }

    @Override
    public void onFailure(String s) {
        outer.parseScriptJson(s, path);
    }
}
