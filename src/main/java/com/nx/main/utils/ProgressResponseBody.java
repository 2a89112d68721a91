/*
 * Response body that passes contentType and contentLength through from the wrapped body and
 * supplies a source that reports progress. Every read through that source posts a message to this
 * body's handler. The handler runs on the main looper and forwards the numbers to the listener, so
 * onProgress always arrives on the main thread.
 */
package com.nx.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener listener;
    Handler handler;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        // handler is still null at this point, so every body gets its own ProgressHandler bound to
        // the main looper.
        if (handler == null)
            handler = new ProgressHandler();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one wrapped stream and one byte
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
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
            // Only what 1 is handled; other messages are ignored, and progress is dropped when no
            // listener was given.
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
