/*
 * Runs the startup flow. An ad is shown first, and its completion callback calls launchApp, which
 * swaps the ad container for the content view. Unless the service is already running under
 * launcher type 1, launchApp sets up the log view, progress bar and handler, then checks the
 * special permission through PermissionChecker and the ordinary ones through SystemUtils and
 * PermissionManager. Once every permission passes, a single worker thread starts. The flags
 * needsRecheck and permissionPending let onResume continue the checks when the user returns from a
 * dialog or settings.
 */
package com.nx.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;
import com.nx.assist.AssistDialog;
import com.nx.assist.PermissionChecker;
import com.nx.main.utils.MarkerListener;
import com.nx.main.utils.MessageBox;
import com.nx.main.utils.MyProgressBar;
import com.nx.main.utils.ProgressListener;
import com.nx.main.utils.SystemUtils;
import com.nx.main.utils.permission.PermissionManager;
import com.nx.sdk.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements MarkerListener {
    /**
     * Created in launchApp. appendLog, runPostTask, runDelayedTask and checkPermissions all post
     * to it, so each needs launchApp to have run first.
     */
    Handler handler = null;
    boolean resumed = false;
    /**
     * onResume uses this once: it clears it and asks for permissions again.
     */
    boolean needsRecheck = false;
    private View contentView = null;
    private ViewGroup adContainer = null;
    private boolean paused = false;
    private ProgressListener progressListener = null;
    private boolean loaded = false;
    MyProgressBar progressBar = null;
    Thread workerThread = null;
    TextView logView = null;
    /**
     * Stored HTML lines of the log, changed only by posted LogAppender tasks.
     */
    List<String> logLines = new ArrayList<>();
    private PermissionChecker permissionChecker = null;
    /**
     * Set by PermissionCallback. onResume clears it only once the checker passes, so the check
     * repeats on every resume until then.
     */
    boolean permissionPending = false;

    /**
     * Queued 500 ms after a failed ordinary permission check.
     */
    private Runnable retryRunnable = new SplashRetryRunnable(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        initViews();
        AdManager.getInstance().showAd(this, this.adContainer, new SplashSdkCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemUtils.setEnabled(false);
        this.resumed = false;
        this.paused = true;
        AdManager.getInstance().pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted result runs the full check again. A denial asks whether to grant permissions
        // manually.
        if (SystemUtils.onRequestPermissionsResult(requestCode, grantResults)) {
            checkPermissions();
        } else {
            MessageBox.show(this, "获取权限失败，手动授权吗", new ManualPermissionListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemUtils.setEnabled(true);
        this.resumed = true;
        this.paused = false;
        if (this.needsRecheck) {
            this.needsRecheck = false;
            if (SystemUtils.requestPermissions(this)) {
                checkPermissions();
                return;
            }
        }
        if (this.permissionPending) {
            // If the check fails again, the dialog is shown with a null listener, so
            // permissionPending stays set and the next resume checks once more.
            if (this.permissionChecker.checkPermission(this)) {
                this.permissionPending = false;
                if (SystemUtils.requestPermissions(this)) {
                    checkPermissions();
                }
            } else {
                AssistDialog.show(this, null);
            }
        }
        AdManager.getInstance().resume();
    }

    private void initHandler() {
        this.handler = new ProgressHandler(this);
        SystemUtils.setCallbackHandler(this.handler);
    }

    final void runPostTask() {
        this.handler.post(new SplashPostTask(this));
    }

    final void runDelayedTask() {
        // Runs the task 300 ms later on the same handler.
        this.handler.postDelayed(new SplashDelayedTask(this), 300);
    }

    final void launchApp() {
        this.adContainer.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        // The full setup runs when there is no stop handler, SystemUtils is not initialized or the
        // launcher type is not 1. Only when all three hold does the else branch signal and close.
        if (SystemUtils.getStopHandler() == null || !SystemUtils.isInitialized() || SystemUtils.getApkLauncherType() != 1) {
            AssistCore.requestIgnoreBatteryOptimization(this);
            this.permissionChecker = new PermissionChecker();
            this.logView = (TextView) findViewById(R.id.log);
            this.progressBar = (MyProgressBar) findViewById(R.id.progress);
            this.logView.setClickable(true);
            // initHandler must come before appendLog, which posts to the new handler.
            initHandler();
            appendLog("开始运行环境检测", false);
            // A splash that is not the root of its task finishes at once, without any checks.
            if (!isTaskRoot()) {
                finish();
            } else if (this.permissionChecker.checkPermission(this)) {
                // When requestPermissions returns false, checking goes on only from
                // onRequestPermissionsResult or onResume.
                if (SystemUtils.requestPermissions(this)) {
                    checkPermissions();
                }
            } else {
                AssistDialog.show(this, new PermissionCallback(this));
            }
        } else {
            // Message 258 is sent only when the expand menu is not shown. Send failures are
            // ignored, and the activity finishes either way.
            if (!SystemUtils.isShowExpandMenu(this)) {
                try {
                    SystemUtils.getStopHandler().obtainMessage(258).sendToTarget();
                } catch (Exception e) {
                }
            }
            finish();
        }
    }

    private void startWorker() {
        // The null check starts the worker at most once, even if checkPermissions passes several
        // times.
        if (this.workerThread == null) {
            this.workerThread = new Thread(new SplashWorkerTask(this));
            this.workerThread.start();
        }
    }

    private void initViews() {
        this.contentView = findViewById(R.id.content);
        this.adContainer = (ViewGroup) findViewById(R.id.adlayout);
        // The ad container shows first. launchApp later reverses these two visibilities.
        this.adContainer.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
    }

    final void appendLog(String message, boolean red, boolean replaceLast) {
        // Posting instead of touching the view directly lets the worker thread call this.
        this.handler.post(new LogAppender(this, red, message, replaceLast));
    }

    final void appendLog(String message, boolean red) {
        appendLog(message, red, false);
    }

    public void checkPermissions() {
        if (PermissionManager.getInstance().hasAllPermissions(this)) {
            appendLog("常规权限检测通过", false);
            startWorker();
        } else {
            // The retry is queued before the permission request is made.
            this.handler.postDelayed(this.retryRunnable, 500);
            PermissionManager.getInstance().requestAllPermissions(this);
        }
    }
}
