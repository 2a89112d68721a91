package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;
import com.nx.main.utils.SettingWindow;

class SettingsTask extends MenuItem {
    final MainService service;
    private SettingWindow window = null;

    SettingsTask(MainService service, int id) {
        super(id);
        this.service = service;
    }

    @Override
    public void onClick() {
        service.menuView.collapseMenu();
        if (window == null) window = new SettingWindow(service);
        window.show();
    }
}
