package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.id values under the names the engine code uses. */
public final class AssistIds {
    public static final int contain = R.id.contain;
    public static final int close = R.id.close;
    public static final int title = R.id.title;
    public static final int header = R.id.header;
    public static final int back = R.id.back;
    public static final int titlebar = R.id.titlebar;
    public static final int laybottom = R.id.laybottom;
    public static final int btnok = R.id.btnok;
    public static final int tab = R.id.tab;
    public static final int viewpager = R.id.viewpager;
    public static final int calview = R.id.calview;
    public static final int dropdown = R.id.dropdown;
    public static final int text = R.id.text;
    public static final int list = R.id.list;
    public static final int tagClick = R.id.tagClick;
    public static final int tagJsCallLua = R.id.tagJsCallLua;
    public static final int tagChange = R.id.tagChange;
    public static final int tagSpinner = R.id.tagSpinner;
}
