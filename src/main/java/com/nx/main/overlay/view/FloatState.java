/*
 * The fields are package-private, so FloatingView, in the same package, reads them directly.
 * autoHide starts as true and offsetY as 0; only the icon, its size and the gravity come from the
 * constructor.
 */
package com.nx.main.overlay.view;

/** Settings of a FloatingView: icon, its size, auto-hide and the edge it first appears at. */
public class FloatState {

    public static class ConfigSlot {
        private final int gravity;

        /**
         * The constructor is package-private, so slots are made only by FloatState.
         */
        ConfigSlot(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }

    int iconResId;
    int iconSize;
    boolean autoHide = true;
    int offsetY = 0;
    ConfigSlot slot;

    public FloatState(int iconResId, int iconSize, int gravity) {
        this.iconResId = iconResId;
        this.iconSize = iconSize;
        this.slot = new ConfigSlot(gravity);
    }
}
