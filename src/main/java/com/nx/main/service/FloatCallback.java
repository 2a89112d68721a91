/*
 * When the floating window reports that it is empty, the service's menu is collapsed if it is
 * currently showing.
 */
package com.nx.main.service;

import android.util.Log;

import com.nx.main.floatwindow.FloatWindow;

class FloatCallback implements FloatWindow.OnEmptyListener {

    final MainService service;

    FloatCallback(MainService service) {
        this.service=service;
    }

    @Override
    public void onEmpty() {
        // Logs whether the menu was showing before any collapse happens.
        Log.i("NX", "float:" + service.menuView.isMenuShowing());
        if (service.menuView.isMenuShowing())
            service.menuView.collapseMenu();
    }
}
