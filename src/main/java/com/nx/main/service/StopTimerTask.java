package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;

class StopTimerTask extends MenuItem {
    final MainService service;

    StopTimerTask(MainService outter, int id) {
        super(id);
        this.service= outter;
    }

    @Override
    public void onClick() {
        service.floatingMenu.collapseMenu();
        service.menuView.collapseMenu();
    }
}
