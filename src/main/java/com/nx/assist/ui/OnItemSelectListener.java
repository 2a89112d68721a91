/*
 * index is the item's position; checked tells whether it is now selected.
 */
package com.nx.assist.ui;

/**
 * Told by RadioGroup2, CheckBoxGroup and Dropdown which item was picked (or, in a checkbox group,
 * unchecked).
 */
public interface OnItemSelectListener {
    void onItemSelected(int index, boolean checked);
}
