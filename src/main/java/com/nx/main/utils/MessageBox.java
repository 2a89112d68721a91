/*
 * Shows a confirm dialog built from layout_msgbox: DialogTextSetter fills in the text once the
 * dialog is created, and ConfirmClickAdapter maps the two buttons to onResult(false) or
 * onResult(true).
 */
package com.nx.main.utils;

import android.content.Context;

import com.aiwancoc.com.zsb.R;

public class MessageBox {
    /**
     * 确认监听
     */
    public static interface OnConfirmListener {
        public void onResult(boolean isOk);
    }

    /**
     * 显示消息
     */
    public static void show(Context context, String text, OnConfirmListener listener) {
        // context must be an Activity, because OptionDialog casts it in onCreate.
        OptionDialog dialog = new OptionDialog(context, R.layout.layout_msgbox,
                new int[]{R.id.dialog_cancel, R.id.dialog_sure}, new DialogTextSetter(text));
        dialog.setClickListener(new ConfirmClickAdapter(listener));
        dialog.show();
    }


}
