/*
 * Runnable that shows the stored text through the AssistManager singleton, obtained with the
 * shared SystemUtils.appContext, and drops any exception.
 */
package com.nx.main.utils;

import com.nx.assist.AssistManager;

final class AssistLaunchTask  implements Runnable {
    final String text;

    AssistLaunchTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            AssistManager.getInstance(SystemUtils.appContext).showText(text,-1,-1,16);
        }
        catch (Exception e) {

        }
    }
}
