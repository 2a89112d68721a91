/*
 * Retry button handler for MainActivity. It hides the retry text, shows the wait panel again and
 * sends message code 257 to the stop handler held by SystemUtils.
 */
package com.nx.main.activity;

import android.view.View;

import com.nx.main.utils.SystemUtils;

class RetryClickListener implements View.OnClickListener {
    final MainActivity activity;

    RetryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.retryView.setVisibility(View.GONE);
        this.activity.waitPanel.setVisibility(View.VISIBLE);
        SystemUtils.getStopHandler().obtainMessage(257).sendToTarget();
    }
}
