/*
 * Shared color constants, each resolved once through AssistCore.getColor when the class is first
 * loaded.
 */
package com.nx.assist.ui;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;

/**
 * 预定义的通用色彩
 * 
 *
 */
public class Colors {
    public final static int deepSkyColor=AssistCore.getColor(R.color.colorDeepSkyColor);
    public final static int littleBlack=AssistCore.getColor(R.color.colorLitteBlack);
}
