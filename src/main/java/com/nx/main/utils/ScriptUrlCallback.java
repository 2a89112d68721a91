package com.nx.main.utils;

class ScriptUrlCallback implements HttpUtil.OnHttpResultListener {

    final String url;

    final ScriptManager outer;

    ScriptUrlCallback(ScriptManager outer, String url) {
        this.outer=outer;
        this.url = url;
    }

    @Override
    public void onSuccess(String s) {
        outer.callback.onFailure();
    }

    @Override
    public void onFailure(String s) {
        outer.callback.onSuccess(url);
    }
}
