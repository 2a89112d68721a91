/*
 * Listens on the OffsetView. Any layout pass makes the host FloatWindow re-place its icon, because
 * the old and new bounds are never compared.
 */
package com.nx.main.overlay.view;

import android.view.View;

/** Re-places the floating icon when the offset window is laid out anew (first layout, status bar change). */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final OffsetView view;

    LayoutChangeListener(OffsetView offsetView) {
        this.view = offsetView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.host.requestRelayout();
    }
}
