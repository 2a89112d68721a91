/*
 * A menu entry that hides both the menu and the snapping icon, the icon only after its hide delay.
 */
package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;

class CollapseTask extends MenuItem {
    final MainService service;

    CollapseTask(MainService service, int id) {
        super(id);
        this.service= service;
    }

    @Override
    public void onClick() {
        service.floatingMenu.collapseMenu();
        service.menuView.collapseMenu();
    }
}
