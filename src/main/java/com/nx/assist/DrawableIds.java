package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.drawable values under the names the engine code uses. */
public final class DrawableIds {
    public static final int draw_checkbox = R.drawable.draw_checkbox;
    public static final int ic_dropdown_normal = R.drawable.ic_dropdown_normal;
    public static final int ic_dropdown_normal_dis = R.drawable.ic_dropdown_normal_dis;
    public static final int combo_bg_dis = R.drawable.combo_bg_dis;
    public static final int combo_bg = R.drawable.combo_bg;
    public static final int ic_dropdown_actived = R.drawable.ic_dropdown_actived;
    public static final int draw_radiobox = R.drawable.draw_radiobox;
    public static final int draw_edittext = R.drawable.draw_edittext;
    public static final int draw_corn_btn = R.drawable.draw_corn_btn;
    public static final int selector_radio_button = R.drawable.selector_radio_button;
}
