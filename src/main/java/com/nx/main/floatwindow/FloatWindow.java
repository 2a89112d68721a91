/*
 * Owns two overlay windows and the screen size they share. OffsetView measures the status bar and
 * FloatingView draws the icon, and both are built with a reference to this object. show adds the
 * offset window first and hide removes it last, so the icon is never on screen without it.
 * onConfigurationChanged refreshes the stored size.
 */
package com.nx.main.floatwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nx.main.overlay.view.FloatState;
import com.nx.main.overlay.view.FloatingView;
import com.nx.main.overlay.view.OffsetView;

/** Host of the snapping floating icon (FloatingView) and of the OffsetView that measures the status bar. */
public class FloatWindow {

    public interface OnEmptyListener {
        void onEmpty();
    }

    /**
     * Screen size in pixels. It is set in the constructor before the two views are built, so they
     * can read it while they are being created.
     */
    public int screenWidth;
    public int screenHeight;
    public int offsetX;
    public int offsetY;
    private final WindowManager windowManager;
    private final OnEmptyListener listener;
    private final OffsetView offsetView;
    private final FloatingView floatingView;

    public FloatWindow(Context context, FloatState state, OnEmptyListener listener) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.listener = listener;
        // Runs before the views are constructed so they see a valid size; passing null is harmless
        // because the configuration argument is never read.
        onConfigurationChanged(null);
        offsetView = new OffsetView(context, this);
        floatingView = new FloatingView(context, this, state);
    }

    public void show() {
        offsetView.addToWindow(windowManager);
        floatingView.addToWindow(windowManager);
    }

    public void hide() {
        floatingView.removeFromWindow(windowManager);
        offsetView.removeFromWindow(windowManager);
    }

    public void moveTo(float xFraction, float yFraction) {
        floatingView.moveToFraction(xFraction, yFraction);
    }

    /** Tucks the icon away after the hide delay. */
    public void collapseMenu() {
        floatingView.scheduleHide();
    }

    public void requestRelayout() {
        floatingView.requestRelayout();
    }

    public int getStatusBarOffset() {
        return offsetView.getStatusBarOffset();
    }

    public void onConfigurationChanged(Configuration configuration) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** A tap on the icon (a touch that never left the touch slop). */
    public void handleEmpty() {
        if (listener != null) {
            listener.onEmpty();
        }
    }
}
