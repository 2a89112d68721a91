/*
 * Builds an overlay window that wraps a view supplied by a FloatingBase inside an inflated
 * container layout, sized to three quarters of the screen width and half its height. The base
 * class's initialize sets the order: createLayoutParams runs first, then createView asks the
 * delegate for the content view and for an optional drag handle and fade view derived from it, and
 * onViewCreated, which runs once the window context exists, binds dragging and makes the fade view
 * opaque.
 */
package com.nx.assist.floaty;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.overlay.floaty.effect.FloatyAlphaAnimator;
import com.nx.assist.overlay.floaty.effect.FloatyLayoutHelper;
import com.nx.assist.overlay.floaty.util.FloatyWindowType;

public class ContainerFloatyWindow extends FloatyWindow {
    private View dragHandle;
    private View fadeView;
    private View contentView;
    private FloatingBase delegate;

    /**
     * The delegate is required up front because createView calls it without a null check, so a
     * null is rejected here before attach is ever reached.
     */
    public ContainerFloatyWindow(FloatingBase floaty) {
        if (floaty == null) {
            throw new NullPointerException("floaty == null");
        }
        this.delegate = floaty;
    }

    /**
     * Depends on getWindowContext, so it is only valid after initialize has set the window
     * context; either view may be null, and then only that effect is skipped.
     */
    private void applyEffects() {
        if (dragHandle != null) {
            FloatyLayoutHelper.bind(dragHandle, contentView, getWindowContext());
        }

        if (fadeView != null) {
            new FloatyAlphaAnimator(getWindowContext(), fadeView).setAlpha(1.0f);
        }

    }


    @Override
    public void attach(Context context, WindowManager windowManager, boolean addViewToWindow) {
        super.attach(context, windowManager, addViewToWindow);
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                FloatyWindowType.get(),
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The manager is stored by attach before initialize runs, so this method must not be
        // called earlier.
        WindowManager windowManager = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying before dividing keeps precision: a 1080x2400 display gives a width of
        // 1080*3/4 = 810 and a height of 2400/2 = 1200, replacing the WRAP_CONTENT sizes passed to
        // the constructor.
        layoutParams.width = (displayMetrics.widthPixels * 3) / 4;
        layoutParams.height = displayMetrics.heightPixels / 2;
        return layoutParams;
    }

    @Override
    protected View createView(Context context) {
        ViewGroup container = (ViewGroup) View.inflate(context.getApplicationContext(), R.layout.float_container, null);
        // The content view must exist before the handle and fade views are requested, because both
        // lookups receive it as their argument.
        contentView = delegate.inflateView(context, this);
        dragHandle = delegate.getDragHandle(contentView);
        fadeView = delegate.getFadeView(contentView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(contentView, layoutParams);
        container.setFocusableInTouchMode(true);
        return container;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The window context is already set when this hook runs, which applyEffects needs.
        applyEffects();
    }
}
