package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;

class RestartTask extends MenuItem {
    final MainService service;

    RestartTask(MainService outter, int id) {
        super(id);
        this.service=outter;
    }

    @Override
    public void onClick() {
        service.pause();
    }
}
