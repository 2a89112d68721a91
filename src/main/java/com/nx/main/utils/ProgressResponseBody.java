package com.nx.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressResponseBody extends d.M {
    private d.M responseBody;
    private ProgressListener listener;
    Handler handler;
    private e.h bufferedSource;

    public ProgressResponseBody(d.M responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        if (handler == null)
            handler = new ProgressHandler();
    }

    @Override
    public d.C c() {
        return responseBody.c();
    }

    @Override
    public e.h d() {
        if (bufferedSource == null) {
            bufferedSource = e.q.a(wrapSource(responseBody.d()));
        }
        return bufferedSource;
    }

    private e.y wrapSource(e.y source) {
        return new ProgressReadSource(this, source);
    }

    @Override
    public long b() {
        return responseBody.b();
    }

    class ProgressHandler extends Handler {
        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    if (listener != null) {
                        listener.onProgress(progressModel.getBytesRead(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;
            }
        }
    }
}
