/*
 * Attaches a DragTouchListener to the handle, which moves the window through the given
 * FloatyContext.
 */
package com.nx.assist.overlay.floaty.effect;

import android.view.View;

import com.nx.assist.floaty.FloatyContext;

/**
 * Makes a floaty window draggable by its handle.
 */
public class FloatyLayoutHelper {
    public static void bind(View dragHandle, View contentView, FloatyContext floatyContext) {
        dragHandle.setOnTouchListener(new DragTouchListener(floatyContext));
    }
}
