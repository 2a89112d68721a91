/*
 * Builds a centered overlay window from layout_msgbox that can appear over other apps and be
 * answered through OnFloatConfirmListener. The constructor inflates the view and prepares the
 * window parameters once. showMessage then sets the text and either attaches the same view or
 * refreshes it, and dismiss detaches it. The cancel and sure buttons get CancelClickListener and
 * SureClickListener, which receive this instance. The overlay window types need the
 * draw-over-other-apps permission, and every WindowManager failure is swallowed.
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
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

/**
 * 浮岛消息框
 */
public class FloatMessageBox {
    /**
     * 确认监听
     */
    public static interface OnFloatConfirmListener {
        public void onResult(boolean isOk);
    }

    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    OnFloatConfirmListener listener = null;

    /**
     * 构造方法
     */
    public FloatMessageBox(Context context, OnFloatConfirmListener listener) {
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.layout_msgbox, null);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = Gravity.CENTER;

        DisplayMetrics metric = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metric);
        // For example, a display 1080 pixels wide gives a box 720 pixels wide, while the height
        // follows the content.
        layoutParams.width = metric.widthPixels * 2 / 3;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            // Android 8.0使用TYPE_APPLICATION_OVERLAY
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            // Android 8.0以下使用TYPE_PHONE
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Without focus and without touch-modal behaviour, key input and touches outside the box
        // go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

rootView.findViewById(R.id.dialog_cancel).setOnClickListener(new CancelClickListener(this) );
        rootView.findViewById(R.id.dialog_sure).setOnClickListener(new SureClickListener(this));


    }

    /**
     * 显示消息内容
     */
    public void showMessage(String text) {
        try {
            ((TextView) rootView.findViewById(R.id.dialog_text)).setText(text);
            // 显示
            if (rootView.getParent() == null) {
                // addView throws for a view that is already attached, so the parent check lets
                // showMessage be called repeatedly just to swap the text.
                this.windowManager.addView(this.rootView, layoutParams);
            }
            this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏浮岛
     */
    public void dismiss() {
        try {
            // removeView throws for a view that is not attached, so the check lets dismiss be
            // called more than once.
            if (this.rootView.getParent() != null) {
                this.windowManager.removeView(this.rootView);
            }
        } catch (Exception e) {
        }
    }
}
