package com.nx.assist.ui;

import com.nx.assist.AssistCore;
import com.nx.assist.ColorIds;

/**
 * 预定义的通用色彩
 * 
 *
 */
public class Colors {
    /**
     * Resolved once when the class loads, so AssistCore must be ready before first use.
     */
    public final static int deepSkyColor=AssistCore.getColor(ColorIds.colorDeepSkyColor);
    public final static int littleBlack=AssistCore.getColor(ColorIds.colorLitteBlack);
}
