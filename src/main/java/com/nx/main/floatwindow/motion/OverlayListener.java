/*
 * fromX and fromY are the previous offsets and toX and toY the current ones, all relative to where
 * the scroll started.
 */
package com.nx.main.floatwindow.motion;

/** Receives the steps of a DragScroller animation and its end. */
public interface OverlayListener {
    void onScrollStep(int fromX, int fromY, int toX, int toY);

    void onScrollFinished();
}
