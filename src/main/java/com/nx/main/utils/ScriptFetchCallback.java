package com.nx.main.utils;

import android.util.Log;

class ScriptFetchCallback implements HttpUtil.OnHttpResultListener {
    final String url;
    final ScriptManager outer;

    ScriptFetchCallback(ScriptManager outer, String url) {
        this.outer=outer;
        this.url = url;
    }

    @Override
    public void onSuccess(String s) {
        Log.i("NX", "err:" + s);
        outer.callback.onFailure();
    }

    @Override
    public void onFailure(String s) {
        outer.parseScriptJson(s, url);
    }
}
