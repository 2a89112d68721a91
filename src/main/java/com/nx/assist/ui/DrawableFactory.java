package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nx.assist.AssistCore;

public class DrawableFactory
{
    /**
     * Only the corner radius varies; the fill and border values stay fixed.
     */
    public static Drawable createRoundedDrawable(Context context, float rounded)
    {
        return AssistCore.createRoundRectDrawable(context, 0, 0xffeeeeee, 1, 0x55222222, rounded);
    }
}
