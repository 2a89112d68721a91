package com.nx.assist;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class FileDownloadCallback implements Callback {
    final String filePath;
    final NetHelper.ResultListener callback;

    FileDownloadCallback(String filePath, NetHelper.ResultListener callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(e.toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i("NX", "download success");
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            response.body().contentLength();
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            Log.i("NX", "download success");
            if (callback != null) {
                callback.onSuccess("ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NX", "download failed : " + e.getMessage());
            if (callback != null) {
                callback.onFailure("");
            }
        } finally {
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
