/*
 * Checks a server for a newer app version and leads the user through downloading and installing
 * it. checkUpdate stores the activity and listener and requests update info, which is handled by
 * parseUpdateJson. parseUpdateJson opens a dialog whose download button leads to downloadApk, and
 * progress returns through onProgress. All UI work goes through the stored activity, so
 * checkUpdate must run before the other steps.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager implements ProgressListener {

    Activity activity = null;
    AlertDialog dialog = null;
    private Button cancelButton = null;
    private Button downloadButton = null;
    UpdateListener listener = null;
    /**
     * Bound to the looper of the thread that first calls getInstance; InstallPoller re-posts
     * itself on this handler.
     */
    Handler handler = null;
    MyProgressBar progressBar = null;
    View buttonPanel = null;

    private static UpdateManager instance;

    /**
     * A single shared instance, so the activity, listener and dialog views are replaced by each
     * new check.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private UpdateManager() {
        handler = new Handler();
    }

    /**
     * Restores the buttons and hides the progress bar so the user can retry; it touches views, so
     * it must run on the UI thread.
     */
    final void showDownloadError() {
        SystemUtils.runInBackground("下载失败，请重试");
        buttonPanel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    final void installApk(String path) {
        AssistNative.installApk(activity, path);
    }

    final void showError() {
        try {
            // If no activity has been stored, the exception is swallowed and nothing is shown.
            activity.runOnUiThread(new ShowErrorRunnable(this));
        } catch (Exception e) {
        }
    }

    private void showUpdateDialog(final String apkurl, final String content, final int updateType) {
        try {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_update, null);
            TextView txt = (TextView) inflate.findViewById(R.id.StateMent);
            cancelButton = (Button) inflate.findViewById(R.id.BtCancel);
            downloadButton = (Button) inflate.findViewById(R.id.BtDown);
            buttonPanel = inflate.findViewById(R.id.btnpanel);
            progressBar = (MyProgressBar) inflate.findViewById(R.id.progress);
            progressBar.setVisibility(View.GONE);
            progressBar.setMax(100);
            // Type 2 removes the cancel button, and the dialog below also ignores back presses and
            // outside touches.
            if (updateType == 2)
                cancelButton.setVisibility(View.GONE);
            downloadButton.setOnClickListener(new DownloadClickListener(this, apkurl));
            cancelButton.setOnClickListener(new UpdateCancelListener(this));

            txt.setText(content);
            dialog = new AlertDialog.Builder(activity, R.style.dialog_custom).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            window.setContentView(inflate);
        } catch (Exception e) {
            this.showError();
        }
    }

    final void downloadApk(String url) {
        try {
            String appdir = SystemUtils.getAppDataDir();
            if (TextUtils.isEmpty(appdir)) {
                showDownloadError();
                return;
            }
            // Any earlier update.apk is removed before the new download goes to the same file.
            File file = new File(appdir, "update.apk");
            if (file.exists())
                file.delete();
            // The file is handed to DownloadListener, and InstallPoller later installs from its
            // path.
            HttpUtil.download(url, file.getAbsolutePath(), this, new DownloadListener(this, file));
        } catch (Exception e) {

        }
    }

    public void parseUpdateJson(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            int code = obj.getInt("code");
            if (code != 200) {
                this.showError();
                return;
            }
            JSONObject dataObject = obj.getJSONObject("data");
            if (dataObject == null) {
                this.showError();
                return;
            }
            int updateVer = dataObject.getInt("update");
            String apkurl = dataObject.getString("apkurl");
            // Only update values 1 and 2 open the dialog; any other value goes to showError.
            if (updateVer == 1 || updateVer == 2) {
                //初始化一个公告
                JSONArray stringlist = dataObject.getJSONArray("content");
                String content = "";
                // For example, entries a and b become a, a newline, then b, with no newline after
                // the last entry.
                for (int i = 0; i < stringlist.length(); i++) {
                    content += stringlist.getString(i);
                    if (i != stringlist.length() - 1) content += "\n";
                }
                this.showUpdateDialog(apkurl, content, updateVer);
            } else {
                this.showError();
            }
        } catch (Exception e) {
            this.showError();
            Log.i("NX", "parseJson:" + e.toString());
        }
    }

    public void checkUpdate(Activity act, UpdateListener listener) {
        Log.i("NX", "checkUpdate");
        this.activity = act;
        this.listener = listener;

        String url = act.getResources().getString(R.string.apk_update_url);
        if (TextUtils.isEmpty(url)) {
            this.showError();
            return;
        }
        try {
            // Appends ver, package and ts; the millisecond timestamp makes each request URL
            // different.
            String formatUrl = String.format("%s?ver=%s&package=%s&ts=%d", url, act.getResources().getString(R.string.apk_verInt), this.activity.getPackageName(), System.currentTimeMillis());
            HttpUtil.fetch(formatUrl, new UpdateFetchCallback(this));
        } catch (Exception e) {
            Log.i("NX", "checkUpdate err" + e.toString());
            this.showError();
        }
    }

    public interface UpdateListener {
        void onDismiss();
    }

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        try {
            // Only bytesRead and contentLength are passed on, and exceptions such as a missing
            // activity are swallowed.
            activity.runOnUiThread(new UpdateProgressRunnable(this, bytesRead, contentLength));
        } catch (Exception e) {
        }
    }
}
