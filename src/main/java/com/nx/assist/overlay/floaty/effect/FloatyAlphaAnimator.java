/*
 * Wraps one view and animates its alpha over 200 ms.
 */
package com.nx.assist.overlay.floaty.effect;

import android.view.View;

import com.nx.assist.floaty.FloatyContext;

/**
 * Fades a floaty window's fade view to a given alpha.
 */
public class FloatyAlphaAnimator {
    static final long DURATION = 200;
    private final View view;

    public FloatyAlphaAnimator(FloatyContext floatyContext, View view) {
        this.view = view;
    }

    public void setAlpha(float alpha) {
        // animate() starts on its own on the next frame, so no start call is needed.
        view.animate().alpha(alpha).setDuration(DURATION);
    }
}
