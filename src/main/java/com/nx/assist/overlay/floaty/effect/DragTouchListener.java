/*
 * Records the raw down point and the window position. On each move it places the window at the
 * start position plus the finger's offset.
 */
package com.nx.assist.overlay.floaty.effect;

import android.view.MotionEvent;
import android.view.View;

import com.nx.assist.floaty.FloatyContext;

/**
 * Moves the window by as much as the finger has moved since it went down on the handle.
 */
class DragTouchListener implements View.OnTouchListener {
    final FloatyContext floatyContext;
    float downX;
    float downY;
    int startX;
    int startY;

    DragTouchListener(FloatyContext floatyContext) {
        this.floatyContext = floatyContext;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = floatyContext.getLayoutParams().x;
            startY = floatyContext.getLayoutParams().y;
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // For example, down at raw (100, 200) with the window at (10, 20), then a move to
            // (130, 180), gives moveTo(40, 0).
            floatyContext.moveTo(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
            return true;
        }
        // Up and cancel return false, so only down and move are consumed.
        return false;
    }
}
