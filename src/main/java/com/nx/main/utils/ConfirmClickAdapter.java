/*
 * Turns an OptionDialog button click into a yes/no answer for a MessageBox.OnConfirmListener: the
 * cancel button gives false and the sure button gives true.
 */
package com.nx.main.utils;

import android.view.View;

import com.aiwancoc.com.zsb.R;

final class ConfirmClickAdapter  implements OptionDialog.OnOptionClickListener {
    final MessageBox.OnConfirmListener confirmListener;

    ConfirmClickAdapter(MessageBox.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onOptionClick(OptionDialog dialog, View v) {
        // Clicks on any other view id are ignored, and a null listener makes both branches do
        // nothing.
        if (v.getId() == R.id.dialog_cancel) {
            // 回调cancel
            if (confirmListener != null) {
                confirmListener.onResult(false);
            }
        } else if (v.getId() == R.id.dialog_sure) {
            // 回调ok
            if (confirmListener != null) {
                confirmListener.onResult(true);
            }
        }
    }
}
