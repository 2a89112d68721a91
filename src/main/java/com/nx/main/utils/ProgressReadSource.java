package com.nx.main.utils;

import android.os.Message;

import java.io.IOException;

class ProgressReadSource extends e.j {
    private long bytesRead = 0;
    final ProgressResponseBody outer;
    ProgressReadSource(ProgressResponseBody outer, e.y delegate) {
        super(delegate);
        this.outer=outer;
    }

    @Override
    public long a(e.f_2 sink, long byteCount) throws IOException {

        long bytesIncr = super.a(sink, byteCount);
        bytesRead += (bytesIncr != -1 ? bytesIncr : 0);

        Message msg = Message.obtain();
        msg.what = 1;

        ProgressModel progressModel = new ProgressModel(bytesRead, outer.b(), bytesRead == outer.b());

        msg.obj = progressModel;
        outer.handler.sendMessage(msg);
        return bytesIncr;
    }
}
