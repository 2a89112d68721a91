/*
 * Owns the whole run of the script. onCreate copies the packaged script into the data folder,
 * builds the floating button, its menu and the snapping icon, and creates the ScriptHandler that
 * run() reports its start and end to. start either runs main.lua at once on scriptThread or first
 * fetches it through ScriptManager. stop asks the native engine to end the run, and onRunEnd,
 * called once the run has ended, resets the icon and carries out a pending restart. scriptLoaded
 * marks a run in progress and guards start, stop and the launcher toggle.
 */
package com.nx.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;
import com.nx.assist.ui.AssistPanel;
import com.nx.main.floatwindow.ExpandableMenu;
import com.nx.main.floatwindow.FloatWindow;
import com.nx.main.floatwindow.LayoutHelper;
import com.nx.main.floatwindow.util.DpUtil;
import com.nx.main.overlay.view.FloatState;
import com.nx.main.utils.ScriptManager;
import com.nx.main.utils.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * Loads the script's settings panel, runs the script on its own thread (run()) and shows the
 * floating control: a draggable button that opens the menu, and the snapping icon while a run lasts.
 */
public class MainService extends Service implements Runnable {
    /**
     * Returned as the binder by onBind; MainServiceConnection casts it back to ScriptController.
     */
    private ScriptController controller;
    /**
     * When null, a panel that loadPanel builds is not passed on.
     */
    ServiceCallback callback = null;
    String scriptDir;
    /**
     * Starts as scriptDir/config/main.cfg and is replaced by the panel's config file once
     * loadPanel finds one; run passes the current value to the engine.
     */
    String configPath;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ImageView floatButton;
    ExpandableMenu menuView;
    FloatWindow floatingMenu;
    /**
     * True only while floatButton is added to the window manager, so removeFloat removes it at
     * most once and updateMenu never shows the snapping icon without it.
     */
    private boolean floatShown = false;

    Handler uiHandler;
    /**
     * Volatile because run reads it on the script thread while onDestroy clears it on the main
     * thread.
     */
    volatile ScriptHandler scriptHandler;
    Thread scriptThread;
    /**
     * Volatile because it is set on the script thread in run and read on the main thread to choose
     * between start, stop and restart.
     */
    volatile boolean scriptLoaded = false;
    /**
     * Set by restart while a run is active; onRunEnd clears it and starts a new run.
     */
    private boolean restartPending = false;
    /** Set by BootReceiver: the next start runs the script by itself. */
    static volatile boolean autoRun = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // A main-looper handler for the start and stop tasks that onStartCommand posts.
        uiHandler = new Handler(Looper.getMainLooper());
        controller = new ScriptController(this);
        scriptDir = SystemUtils.getAppDataDir() + "/script";
        configPath = scriptDir + "/config/main.cfg";
        // The packaged script is in place for every run, whichever way the service was started.
        copyScript();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = LayoutHelper.createOverlayParams(this);
        // The button starts at the left edge, a third of the way down the screen; on a screen 2400
        // px tall, y is 800.
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        floatButton = new ImageView(this);
        floatButton.setBackgroundResource(R.drawable.circle_green);
        floatButton.setImageResource(android.R.drawable.ic_media_play);
        floatButton.setOnTouchListener(new FloatDragListener(this));
        // The buttons appear on the menu from top to bottom in this argument order.
        menuView = new ExpandableMenu(this,
                new RestartTask(this, R.string.menu_restart),
                new StopHandlerTask(this, R.string.menu_stop),
                new SettingsTask(this, R.string.menu_settings),
                new CloseTask(this, R.string.menu_close),
                new CollapseTask(this, R.string.menu_collapse));
        menuView.setOnExpandListener(new EmptyCallback(this));
        // The icon is 40 dp and first appears at the middle of the right edge.
        floatingMenu = new FloatWindow(this, new FloatState(android.R.drawable.sym_def_app_icon,
                DpUtil.dpToPx(this, 40), Gravity.RIGHT | Gravity.CENTER_VERTICAL), new FloatCallback(this));
        if (SystemUtils.isShowFloat(this)) {
            try {
                windowManager.addView(floatButton, layoutParams);
                floatShown = true;
            } catch (RuntimeException e) {
                // No permission to draw over other apps: the service runs without its floating control.
                Log.i("NX", "float:" + e);
            }
        }

        // Created last and published through SystemUtils as the stop handler; run returns at once
        // while it is null.
        scriptHandler = new ScriptHandler(this);
        SystemUtils.setStopHandler(scriptHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same controller instance.
        return controller;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (autoRun) {
            // Started by SystemUtils.startMainService, which needs the service in the foreground.
            autoRun = false;
            // Notification channels exist only from Android 8.0; on earlier versions
            // NotificationCompat ignores the channel id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("main", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // A service started with startForegroundService must call startForeground soon after,
            // or the system stops the app; id 1 and a minimal notification are enough.
            startForeground(1, new NotificationCompat.Builder(this, "main").setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(getString(R.string.app_name)).build());
            // Posted rather than run directly, so onStartCommand returns at once.
            uiHandler.post(new PollStartTask(this));
        } else if (SystemUtils.getApkLauncherType() != 0) {
            // Without the main screen (launcher type other than 0) each launch starts or stops the run.
            uiHandler.post(scriptLoaded ? new PollStopTask(this) : new PollStartTask(this));
        }
        // Keeps Service's default restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Drops pending start and stop tasks before teardown, so none of them runs on a destroyed
        // service.
        uiHandler.removeCallbacksAndMessages(null);
        stop();
        removeFloat();
        // Clears the shared stop handler only if it is still this service's, so a handler
        // registered by someone else is kept.
        if (SystemUtils.getStopHandler() == scriptHandler) {
            SystemUtils.setStopHandler(null);
        }
        scriptHandler.removeCallbacksAndMessages(null);
        // Nulled so that a script thread that has not yet read the field in run returns at once.
        scriptHandler = null;
        super.onDestroy();
    }

    /** Puts the packaged ui.xml and main.lua in the script folder; false if they cannot be written. */
    boolean copyScript() {
        try {
            // mkdirs also creates scriptDir itself; its result is not checked here.
            new File(scriptDir, "config").mkdirs();
            // The && short-circuits: if writing ui.xml fails, main.lua is neither opened nor
            // written and the result is false; a missing asset throws an IOException and also
            // gives false.
            return SystemUtils.writeStreamToFile(scriptDir + "/ui.xml", getAssets().open("script/ui.xml"))
                    && SystemUtils.writeStreamToFile(scriptDir + "/main.lua", getAssets().open("script/main.lua"));
        } catch (IOException e) {
            Log.i("NX", "copy:" + e);
            return false;
        }
    }

    /** Hands the script's panel to the main screen, and runs take the config file it saves; 256 on failure. */
    void loadPanel() {
        AssistPanel panel = null;
        try {
            // Copied again on every load, so the panel is always built from the packaged ui.xml.
            if (!copyScript()) throw new IOException("script not written");
            String ui = SystemUtils.readFileToString(scriptDir + "/ui.xml");
            panel = AssistNative.getUIContentView(scriptDir, ui, scriptDir + "/ui.xml");
            // If getUIContentView returned null, this call throws and the catch logs it; panel
            // then stays null and the failure message is sent below.
            File config = panel.getConfigFile();
            if (config != null) configPath = config.getPath();
        } catch (Exception e) {
            Log.i("NX", "load:" + e);
        }
        // Message 256 goes to the UI handler, where MainHandler shows the retry view; with no
        // handler registered, the failure is only logged.
        if (panel == null) {
            Handler handler = SystemUtils.getUiHandler();
            if (handler != null) handler.obtainMessage(256).sendToTarget();
        } else if (callback != null) {
            callback.onLoad(panel);
        }
    }

    void start() {
        if (scriptLoaded) {
            return;
        }
        // An empty update URL resource means the packaged main.lua runs as it is; otherwise
        // ScriptManager fetches the script into main.lua and ScriptStartCallback continues from
        // there.
        String url = getString(R.string.script_update_url);
        if (TextUtils.isEmpty(url)) {
            // Set here as well as in run, so a second call to start before the thread begins
            // returns at once.
            scriptLoaded = true;
            scriptThread = new Thread(this);
            scriptThread.start();
        } else {
            ScriptManager.getInstance().fetchScript(url, new ScriptStartCallback(this), this, scriptDir + "/main.lua");
        }
    }

    /**
     * Only asks the engine to stop; scriptLoaded is not changed here.
     */
    void stop() {
        if (scriptLoaded) {
            AssistNative.stopScript();
        }
    }

    /** Restarts the script: a running one is stopped and started again when its run has ended. */
    void restart() {
        if (scriptLoaded) {
            // Set before stop, so that onRunEnd, reached when the run ends, knows to start again.
            restartPending = true;
            stop();
        } else {
            start();
        }
    }

    @Override
    public void run() {
        // Read once, so onDestroy nulling the field during the run cannot affect this thread; a
        // null value means the service is already gone.
        ScriptHandler handler = scriptHandler;
        if (handler == null) {
            return;
        }
        scriptLoaded = true;
        handler.post(new StartScriptTask(handler));
        // Blocks this thread for the whole run. configPath is read at this moment, so a config
        // file that loadPanel finds later is not used by this run.
        boolean ok = AssistNative.runScript(scriptDir + "/main.lua", configPath);
        Log.i("NX", "script end:" + ok);
        // Posted after the run whether it succeeded or failed.
        handler.post(new StopScriptTask(handler));
    }

    /** A tap on the floating button: shows or hides the menu below it; collapseOnly only hides it. */
    void toggle(boolean collapseOnly) {
        if (menuView.isMenuShowing()) {
            menuView.collapseMenu();
        } else if (!collapseOnly) {
            // Opens the menu just below the button; for example, a button at y 800 that is 120 px
            // tall opens the menu at y 920.
            menuView.expandMenu(layoutParams.x, layoutParams.y + floatButton.getHeight());
        }
    }

    /** Shows (at the given screen fractions) or hides the snapping icon, and opens or closes the menu. */
    void updateMenu(boolean showIcon, boolean expand, float xFraction, float yFraction) {
        // An expand of false always closes the menu; an expand of true opens it only if it is
        // closed, so repeated calls never close it.
        if (!expand) {
            toggle(true);
        } else if (!menuView.isMenuShowing()) {
            toggle(false);
        }
        // Without the float button on screen, only the menu is touched and the snapping icon is
        // never shown.
        if (!floatShown) {
            return;
        }
        if (showIcon) {
            floatingMenu.show();
            // The fractions are of the screen size; when showIcon is false they are ignored.
            floatingMenu.moveTo(xFraction, yFraction);
        } else {
            floatingMenu.hide();
        }
    }

    void showStopIcon() {
        floatButton.setImageResource(R.drawable.float_stop);
    }

    /** The run has ended: back to the idle icon, and start again if a restart was asked for. */
    void onRunEnd() {
        floatButton.setImageResource(android.R.drawable.ic_media_play);
        // Closes the menu and hides the icon; the fractions are unused because showIcon is false.
        updateMenu(false, false, 1.0f, 0.5f);
        if (restartPending) {
            restartPending = false;
            start();
        }
    }

    void removeFloat() {
        // collapseMenu returns at once if the menu is already closed.
        menuView.collapseMenu();
        floatingMenu.hide();
        if (floatShown) {
            // Guarded by floatShown, so a second call, such as onDestroy after CloseTask, does not
            // remove the view again; removeView throws for a view that is not attached.
            windowManager.removeView(floatButton);
            floatShown = false;
        }
    }
}
