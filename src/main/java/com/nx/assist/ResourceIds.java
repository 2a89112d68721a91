package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.layout values under the names the engine code uses. */
public final class ResourceIds {
    public static final int window = R.layout.window;
    public static final int float_container = R.layout.float_container;
    public static final int window_bottom = R.layout.window_bottom;
    public static final int combo_layout = R.layout.combo_layout;
    public static final int drop_listview = R.layout.drop_listview;
    public static final int ui_spinner_dropdown_item = R.layout.ui_spinner_dropdown_item;
    public static final int ui_radio_button = R.layout.ui_radio_button;
}
