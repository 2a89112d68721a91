/*
 * Expand and collapse events from the expandable menu are accepted and ignored here, and the
 * stored service is not read.
 */
package com.nx.main.service;

import com.nx.main.floatwindow.ExpandableMenu;

class EmptyCallback implements ExpandableMenu.OnExpandListener {
    final MainService service;
    EmptyCallback(MainService outer){ this.service=outer;}

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }
}
