/*
 * OkHttp callback that streams a download response body into the file at path and then reports to
 * the HttpUtil listener. The body that reaches onResponse has already been wrapped by
 * ResponseWrapInterceptor, so the read loop here is what drives the progress reports. Opening a
 * FileOutputStream without append truncates any file already at that path.
 */
package com.nx.main.utils;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class FileDownloadCallback implements Callback {
    final String path;
    final HttpUtil.OnHttpResultListener listener;

    FileDownloadCallback(String path, HttpUtil.OnHttpResultListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            listener.onSuccess(e.toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i("NX", "download success");
        InputStream is = null;
        // Copies in 2048-byte chunks, so a large download is never held in memory all at once.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            response.body().contentLength();
            File file = new File(path);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // 下载完成
            Log.i("NX", "download success");
            if (listener != null) {
                listener.onFailure("ok");
            }
        } catch (Exception e) {
            // Any exception during the copy lands here, including a null body or a path whose
            // directory does not exist; a partly written file is left on disk.
            e.printStackTrace();
            Log.e("NX", "download failed : " + e.getMessage());
            if (listener != null) {
                listener.onSuccess("");
            }
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output close.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

}
