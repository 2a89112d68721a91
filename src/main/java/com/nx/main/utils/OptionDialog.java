/*
 * Dialog that inflates a given layout, sizes itself to four fifths of the screen width and sends
 * clicks on the listed button ids to one OnOptionClickListener. All setup happens in onCreate,
 * which Dialog runs when it is first shown; only then are the buttons wired and the
 * OnDialogCreatedListener told, so that listener can fill in views. Every click on a listed button
 * dismisses the dialog before the listener runs.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.aiwancoc.com.zsb.R;

public class OptionDialog extends Dialog implements View.OnClickListener {
    /**
     * 点击事件监听
     */
    public static interface OnOptionClickListener {
        public void onOptionClick(OptionDialog dialog, View v);
    }

    public static interface OnDialogCreatedListener {
        public void onCreated(Dialog dialog);
    }

    private OnDialogCreatedListener createdListener = null;
    private Context context;
    private OnOptionClickListener clickListener;
    private int[] buttonIds;
    private int layoutId;

    /**
     * option dialog 构造方法
     *
     * @param context     应用程序上下文
     * @param layoutId    显示的layout ID
     * @param buttonIds   包含的按键ID列表
     * @param listener 对话框创建完成监听器
     */
    public OptionDialog(Context context, int layoutId, int[] buttonIds, OnDialogCreatedListener listener) {
        super(context, R.style.dialog_custom);
        this.createdListener = listener;
        this.context = context;
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
    }

    /**
     * 设置点击事件监听
     */
    public void setClickListener(OnOptionClickListener listener) {
        // onClick reads this field at click time, so the listener can be set before or after show.
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means a listed button closes the dialog even when no click listener is
        // set.
        this.dismiss();
        if (clickListener != null) {
            clickListener.onOptionClick(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置位置
        this.getWindow().setGravity(Gravity.CENTER);

        // 设置layout
        this.setContentView((this.layoutId));

        // The context is cast to Activity, so a dialog created from a Service or application
        // context throws ClassCastException here.
        Display currDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
        p.width = currDisplay.getWidth() * 4 / 5;    //宽度设置为屏幕的0.8
        this.getWindow().setAttributes(p);     //设置生效

        // 设置event
        this.setCanceledOnTouchOutside(true);
        // Every listed id must exist in the layout, or findViewById returns null and this line
        // throws.
        for (int buttonId : this.buttonIds) {
            this.findViewById(buttonId).setOnClickListener(this);
        }

        // Runs last, after setContentView, so the listener can find and fill the layout's views.
        if (this.createdListener != null) {
            this.createdListener.onCreated(this);
        }

    }

}
