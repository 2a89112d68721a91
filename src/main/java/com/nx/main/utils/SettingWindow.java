/*
 * Full-screen overlay holding the settings layout, whose controls are handled by a SettingsPanel
 * built over the inflated view. The constructor prepares the view and the window parameters once.
 * show attaches the view or reapplies its parameters, and hide detaches it, with every
 * WindowManager error ignored. The close button and key events go to CloseClickListener and
 * BackKeyListener, which receive this instance.
 */
package com.nx.main.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aiwancoc.com.zsb.R;

public class SettingWindow {
    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    private SettingsPanel panel=null;

    private FloatMessageBox.OnFloatConfirmListener listener=null;
    public SettingWindow(Context context)
    {
        windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The root of activity_setting_new must be a LinearLayout, or this cast throws.
        rootView=(LinearLayout) LinearLayout.inflate(context, R.layout.activity_setting_new,null);
        layoutParams=new WindowManager.LayoutParams();
        layoutParams.format= PixelFormat.RGBA_8888;
        layoutParams.alpha=1.0f;
        layoutParams.gravity= Gravity.CENTER;

        DisplayMetrics metric = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metric);
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height= WindowManager.LayoutParams.MATCH_PARENT;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            // Android 8.0使用TYPE_APPLICATION_OVERLAY
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            // Android 8.0以下使用TYPE_PHONE
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Leaving out FLAG_NOT_FOCUSABLE lets the root view take focus for back-key handling, and
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The panel is created once here, so its state carries over between hide and show.
        panel=new SettingsPanel(rootView);
        rootView.findViewById(R.id.close).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        rootView.setFocusable(true); //这个和下面的这个命令必须要设置了，才能监听back事件。
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this));

    }

    /**
     * 隐藏
     */
    public void hide() {
        try {
            // The parent check avoids the exception removeView throws for a view that is not
            // attached, so hide can be repeated.
            if (rootView.getParent()!=null) {
                this.windowManager.removeView(this.rootView);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 显示窗口，不能在线程中调用
     *
     */
    public void show() {
        try {
            // addView throws for a view that is already attached, so only the first call adds it;
            // on later calls, updateViewLayout only reapplies the parameters.
            if (rootView.getParent()==null)
                this.windowManager.addView(this.rootView, this.layoutParams);
            this.windowManager.updateViewLayout(this.rootView,this.layoutParams);
        } catch (Exception e) {
        }
    }

}
