/*
 * A menu entry that closes the floating control. It first hides the menu, then asks for
 * confirmation in a floating box; only a yes stops the script, removes the overlays and stops the
 * service.
 */
package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItem;
import com.nx.main.utils.FloatMessageBox;

class CloseTask extends MenuItem implements FloatMessageBox.OnFloatConfirmListener {
    final MainService service;

    CloseTask(MainService service, int id) {
        super(id);
        this.service = service;
    }

    @Override
    public void onClick() {
        service.menuView.collapseMenu();
        new FloatMessageBox(service, this).showMessage("确定关闭悬浮窗吗");
    }

    @Override
    public void onResult(boolean isOk) {
        if (isOk) {
            service.stop();
            service.removeFloat();
            service.stopSelf();
        }
    }
}
