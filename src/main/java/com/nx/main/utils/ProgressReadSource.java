/*
 * Wraps the response source so that it keeps a running count of bytes read and, after every read,
 * posts a progress snapshot as a message with what 1 to the owning body's handler.
 */
package com.nx.main.utils;

import android.os.Message;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

class ProgressReadSource extends ForwardingSource {
    private long bytesRead = 0;
    final ProgressResponseBody outer;
    ProgressReadSource(ProgressResponseBody outer, Source delegate) {
        super(delegate);
        this.outer=outer;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {

        long bytesIncr = super.read(sink, byteCount);
        // A read of -1 marks the end of the stream and adds nothing to the total.
        bytesRead += (bytesIncr != -1 ? bytesIncr : 0);

        Message msg = Message.obtain();
        msg.what = 1;

        // done is set at the end of the stream or when the total reaches the declared length; with
        // length 1000 and reads of 600 and 400, the second read already reports done.
        ProgressModel progressModel = new ProgressModel(bytesRead, outer.contentLength(), bytesIncr == -1 || bytesRead == outer.contentLength());

        msg.obj = progressModel;
        outer.handler.sendMessage(msg);
        return bytesIncr;
    }
}
