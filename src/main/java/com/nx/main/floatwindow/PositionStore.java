/*
 * Stores the icon position as a pair of ints; loadPosition returns them as {x, y}.
 */
package com.nx.main.floatwindow;

/** Where the floating icon was last left; {-1, -1} when nothing is stored. */
public interface PositionStore {
    int[] loadPosition();

    void savePosition(int x, int y);
}
