/*
 * Immutable snapshot of a download's progress that can travel through a Parcel. writeToParcel
 * writes bytesRead, then contentLength, then the done flag as one byte. The protected Parcel
 * constructor reads them back in exactly that order, so the two must always change together.
 */
package com.nx.main.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressModel implements Parcelable {
    private long contentLength;
    private long bytesRead;
    private boolean done = false;

    public ProgressModel(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.bytesRead);
        out.writeLong(this.contentLength);
        // done is written as 1 or 0, and on reading any non-zero byte counts as true.
        out.writeByte((byte) (done ? 1 : 0));
    }

    public static final Parcelable.Creator<ProgressModel> CREATOR = new ProgressModelCreator();

    protected ProgressModel(Parcel in) {
        this.bytesRead = in.readLong();
        this.contentLength = in.readLong();
        this.done = in.readByte() != 0;
    }
}
