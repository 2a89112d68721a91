/*
 * Builds a two-button alert that cannot be cancelled, and uses the AssistDialog itself as the
 * single click handler for both buttons. The positive button opens the overlay settings page for
 * this package and then reports onAction; the negative button reports onCancel.
 */
package com.nx.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user for the overlay permission and opens its settings page for this app.
 */
public class AssistDialog implements DialogInterface.OnClickListener {
    final Activity activity;
    final ActionListener listener;

    AssistDialog(Activity activity, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void show(Activity activity, ActionListener listener) {
        AssistDialog assistDialog = new AssistDialog(activity, listener);
        // Because the dialog is not cancelable, back or an outside touch cannot dismiss it, so
        // only a button press ends it.
        new AlertDialog.Builder(activity)
                .setMessage("需要开启悬浮窗权限才能运行，去开启吗")
                .setCancelable(false)
                .setPositiveButton("去开启", assistDialog)
                .setNegativeButton("取消", assistDialog)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any button other than the positive one counts as cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A failed settings launch is ignored and onAction is still reported, so the listener
            // cannot tell whether the page opened.
            try {
                this.activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + this.activity.getPackageName())));
            } catch (Exception e) {
            }
            if (this.listener != null) {
                this.listener.onAction();
            }
        } else if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
