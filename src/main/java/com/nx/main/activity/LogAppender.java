/*
 * Runnable that adds one colored HTML line to the splash log and redraws the whole log text from
 * the stored lines.
 */
package com.nx.main.activity;

import android.text.Html;

class LogAppender implements Runnable {
    final SplashActivity activity;
    final boolean red;
    final String message;
    final boolean replaceLast;

    LogAppender(SplashActivity splashActivity, boolean red, String message, boolean replaceLast) {
        this.activity = splashActivity;
        this.red = red;
        this.message = message;
        this.replaceLast = replaceLast;
    }

    @Override
    public void run() {
        String line;
        if (this.red) {
            line = String.format("<font color=\"#d40000\">%s</font><br/>", message);
        } else {
            line = String.format("<font color=\"#ffffff\">%s</font><br/>", message);
        }
        // With replaceLast the newest line is swapped out, so a repeated status message can update
        // in place. An empty list just gets the new line added.
        if (this.replaceLast && this.activity.logLines.size() > 0) {
            this.activity.logLines.remove(this.activity.logLines.size() - 1);
        }
        this.activity.logLines.add(line);
        String html = "";
        // Every stored line is joined again on each call, so the cost grows with the length of the
        // log.
        for (int i = 0; i < this.activity.logLines.size(); i++) {
            html = html + this.activity.logLines.get(i);
        }
        this.activity.logView.setText(Html.fromHtml(html));
    }
}
