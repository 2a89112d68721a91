/*
 * Subclasses decide what a tap does; ExpandableMenu shows the label found through id and calls
 * onClick.
 */
package com.nx.main.libarary.menu;

/** An entry of the floating menu: id is the string resource of its label. */
public abstract class MenuItem {
    public final int id;

    public MenuItem(int id) {
        this.id = id;
    }

    public abstract void onClick();
}
