package com.nx.main.utils;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FloatMessageBox box;

    CancelClickListener(FloatMessageBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        box.dismiss();
        if (box.listener != null) box.listener.onResult(false);
    }
}
