package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.color values under the names the engine code uses. */
public final class ColorIds {
    public static final int colorLitteBlack = R.color.colorLitteBlack;
    public static final int colorDeepSkyColor = R.color.colorDeepSkyColor;
}
