package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.styleable values under the names the engine code uses. */
public final class StyleableIds {
    public static final int[] FlowLayout = R.styleable.FlowLayout;
    public static final int FlowLayout_lineSpacing = R.styleable.FlowLayout_lineSpacing;
}
