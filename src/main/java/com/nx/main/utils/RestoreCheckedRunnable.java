/*
 * Sets the node switch to the given state and only then reattaches the panel as its listener, so
 * the restore itself is not handled as a user change.
 */
package com.nx.main.utils;

class RestoreCheckedRunnable implements Runnable {
    final SettingsPanel outer;

    final boolean checked;

    RestoreCheckedRunnable(SettingsPanel outer, boolean checked) {
        this.outer=outer;
        this.checked=checked;
    }

    @Override
    public void run() {
        outer.nodeSwitch.setChecked(checked);
        outer.nodeSwitch.setOnCheckedChangeListener(outer);
    }
}
