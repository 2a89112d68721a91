package com.nx.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressResponseBody extends okhttp3.ResponseBody {
    private okhttp3.ResponseBody responseBody;
    private ProgressListener listener;
    Handler handler;
    private okio.BufferedSource bufferedSource;

    public ProgressResponseBody(okhttp3.ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        if (handler == null)
            handler = new ProgressHandler();
    }

    @Override
    public okhttp3.MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public okio.BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = okio.Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private okio.Source wrapSource(okio.Source source) {
        return new ProgressReadSource(this, source);
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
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
