/*
 * Menu item that collapses the menu first and then sends message 258 to the stop handler.
 */
package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;
import com.nx.main.utils.SystemUtils;

class StopHandlerTask extends MenuItem {
    final MainService service;

    StopHandlerTask(MainService service, int id) {
        super(id);
        this.service=service;
    }

    @Override
    public void onClick() {
        service.menuView.collapseMenu();
        // Any exception, including one from a missing stop handler, is swallowed, so the click
        // never throws.
        try {
            SystemUtils.getStopHandler().obtainMessage(258).sendToTarget();
        } catch (Exception e) {
        }
    }
}
