/*
 * Delayed auto-hide tick for FloatingView. When auto-hide is on, the view is attached and not yet
 * tucked, it tucks the view half past its nearest edge without animation and records the resulting
 * x.
 */
package com.nx.main.overlay.view;

import com.nx.main.floatwindow.motion.OverlayTaskBase;

class AutoHideTask extends OverlayTaskBase {
    final FloatingView host;

    AutoHideTask(FloatingView floatingView) {
        this.host = floatingView;
    }

    @Override
    public void onTick() {
        if (this.host.autoHideEnabled && !this.host.tucked && this.host.attached) {
            this.host.tucked = true;
            this.host.settle(false, this.host.tucked);
            // The non-animated settle has already moved the window, so layoutParams.x holds the
            // final tucked position.
            this.host.snapTargetX = this.host.layoutParams.x;
        }
    }
}
