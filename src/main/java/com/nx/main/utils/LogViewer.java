/*
 * Full-screen overlay that shows the app's log file, log/log.txt under a directory named after the
 * package. show puts the window into a loading state, attaches it and starts one LogLoader thread
 * built with this instance. refreshLog reads the whole file on the calling thread and posts the
 * text through the Handler to a LogTextUpdater, so the file read can run off the main thread while
 * the view update happens on the handler's thread. The close button and key presses go to
 * LogCloseListener and LogKeyListener, and all window calls ignore their exceptions.
 */
package com.nx.main.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

import java.io.File;

public class LogViewer {
    private Context context = null;

    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private View rootView = null;

    TextView statusText = null;
    EditText editText = null;
    /**
     * Nothing in this class resets it, so within this class only the first show call starts a
     * loader thread.
     */
    Thread loadThread = null;
    private File logFile = null;
    private Handler handler = null;

    public LogViewer(Context context) {
        this.context = context;
        // new Handler() binds to the looper of the thread running the constructor, so the viewer
        // must be built on the main thread for the posted text updates to be allowed to touch
        // views.
        handler = new Handler();
        // 日志文件路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();//获取跟目录
            File appDir = new File(sdCardDir, context.getPackageName());
            logFile = new File(appDir, "log/log.txt");
        }
        else
        {
            // When external storage is not mounted, falls back to the same relative path under
            // /sdcard.
            logFile=new File(String.format("/sdcard/%s/log/log.txt",context.getPackageName()));
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.layout_log_new, null);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = Gravity.CENTER;

        DisplayMetrics metric = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metric);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            // Android 8.0使用TYPE_APPLICATION_OVERLAY
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            // Android 8.0以下使用TYPE_PHONE
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Unlike FloatMessageBox, this window leaves out FLAG_NOT_FOCUSABLE; without focus, the
        // key listener could not receive the back key.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        statusText = (TextView) rootView.findViewById(R.id.tvEmpty);
        editText = (EditText) rootView.findViewById(R.id.myEdit);

        rootView.findViewById(R.id.close).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.close).setOnClickListener(new LogCloseListener(this));
        rootView.setFocusable(true); //这个和下面的这个命令必须要设置了，才能监听back事件。
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new LogKeyListener(this) );

    }

    /**
     * 读取日志内容
     */
    final void refreshLog() {
        // 重新读取文本
        final String text = SystemUtils.readFileToString(logFile.getAbsolutePath());
        // 更新视图
        handler.post(new LogTextUpdater(this,text));
    }

    /**
     * 显示
     */
    public void show() {
        try {
            // Every show resets the view: the editor is hidden and the status text shows the
            // loading message.
            editText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("日志正在加载中，请稍等");

            // logFile is assigned on both constructor branches, so in practice loadThread is what
            // decides whether a loader starts.
            if (logFile!=null && loadThread == null) {
                loadThread = new Thread(new LogLoader(this));
                loadThread.start();
            }
            // 显示
            if (rootView.getParent() == null) {
                // The first show attaches the view, and later calls only reapply the parameters,
                // because addView throws for a view that is already attached.
                windowManager.addView(rootView, layoutParams);
            } else {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        try {
            // The parent check avoids the exception removeView throws for a view that is not
            // attached, so hide can be repeated.
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
        }
    }

}
