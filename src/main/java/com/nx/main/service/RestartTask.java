/*
 * Menu item that calls the service's restart() when clicked, using the id passed to the MenuItem
 * constructor.
 */
package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;

class RestartTask extends MenuItem {
    final MainService service;

    RestartTask(MainService service, int id) {
        super(id);
        this.service=service;
    }

    @Override
    public void onClick() {
        service.restart();
    }
}
