/*
 * Helper view in its own window, built from LayoutHelper's offset params. It measures how far that
 * window sits below the screen top. addToWindow and removeFromWindow are guarded by the attached
 * flag, so repeated calls do nothing. The layout-change listener is registered only while the view
 * is attached.
 */
package com.nx.main.overlay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.nx.main.floatwindow.FloatWindow;
import com.nx.main.floatwindow.LayoutHelper;

public class OffsetView extends View {
    private Context context;
    FloatWindow host;
    private WindowManager.LayoutParams layoutParams;
    private boolean attached;
    /**
     * The listener is created with this view and added or removed together with the window.
     */
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener(this);

    public OffsetView(Context context, FloatWindow host) {
        super(context);
        this.context = context;
        this.host = host;
        layoutParams = LayoutHelper.createOffsetParams(context);
    }

    public void removeFromWindow(WindowManager windowManager) {
        if (!attached) {
            return;
        }
        // attached is cleared before removal, so another call returns early even if removal
        // throws.
        attached = false;
        removeOnLayoutChangeListener(layoutListener);
        if (getContext() instanceof Activity) {
            windowManager.removeViewImmediate(this);
        } else {
            windowManager.removeView(this);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addToWindow(WindowManager windowManager) {
        if (!attached) {
            // The listener is added before addView, so it also sees the first layout after
            // attaching.
            addOnLayoutChangeListener(layoutListener);
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    public int getStatusBarOffset() {
        int[] positionInWindow = new int[2];
        int[] positionOnScreen = new int[2];
        getLocationInWindow(positionInWindow);
        getLocationOnScreen(positionOnScreen);
        // Screen y minus window y. For example, screen y 63 and window y 0 give 63. The value is
        // meaningful only after the view has been laid out while attached.
        return positionOnScreen[1] - positionInWindow[1];
    }
}
