package com.nx.main.utils;

/**
 * Result of the update query. HttpUtil's listener names are swapped: onFailure carries the body,
 * onSuccess the error. The body is parsed on the UpdateManager's (main) thread.
 */
class UpdateFetchCallback implements HttpUtil.OnHttpResultListener, Runnable {
    final UpdateManager outer;
    String body = null;

    UpdateFetchCallback(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String s) {
        outer.showError();
    }

    @Override
    public void onFailure(String s) {
        this.body = s;
        outer.handler.post(this);
    }

    @Override
    public void run() {
        outer.parseUpdateJson(body);
    }
}
