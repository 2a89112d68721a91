package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;
import com.nx.main.utils.SettingWindow;

class SettingsTask extends MenuItem {
    final MainService service;
    private SettingWindow window = null;

    SettingsTask(MainService outter, int id) {
        super(id);
        this.service = outter;
    }

    @Override
    public void onClick() {
        service.menuView.collapseMenu();
        if (window == null) window = new SettingWindow(service);
        window.show();
    }
}
