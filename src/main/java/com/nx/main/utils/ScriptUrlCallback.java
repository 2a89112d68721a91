/*
 * Handles the script download result: onSuccess reports failure to the manager's listener, and
 * onFailure reports success with the target path.
 */
package com.nx.main.utils;

class ScriptUrlCallback implements HttpUtil.OnHttpResultListener {

    final String path;

    final ScriptManager outer;

    ScriptUrlCallback(ScriptManager outer, String path) {
        this.outer=outer;
        this.path = path;
    }

    @Override
    public void onSuccess(String s) {
        outer.callback.onFailure();
    }

    @Override
    public void onFailure(String s) {
        outer.callback.onSuccess(path);
    }
}
