/*
 * Once OptionDialog has built its layout, puts the stored text into the dialog_text view; the
 * layout must contain that id, or findViewById returns null and setText throws.
 */
package com.nx.main.utils;

import android.app.Dialog;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

final class DialogTextSetter implements OptionDialog.OnDialogCreatedListener {


    final String text;

    DialogTextSetter(String text) {
        this.text = text;
    }

    @Override
    public void onCreated(Dialog dialog) {
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
        tv.setText(text);

    }
}
