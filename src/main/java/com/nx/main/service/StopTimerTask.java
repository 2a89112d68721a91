package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;

class StopTimerTask extends MenuItem {
    final MainService service;

    StopTimerTask(MainService service, int id) {
        super(id);
        this.service= service;
    }

    @Override
    public void onClick() {
        service.floatingMenu.collapseMenu();
        service.menuView.collapseMenu();
    }
}
