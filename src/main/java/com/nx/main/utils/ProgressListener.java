/*
 * Receives the running byte count, the total length and whether the download has finished.
 */
package com.nx.main.utils;

public interface ProgressListener {
    public void onProgress(long bytesRead, long contentLength, boolean done);
}
