/*
 * Base for overlay windows attached through the platform WindowManager. attach stores the context
 * and manager, and initialize then runs a fixed order: layout params, then the view, then a window
 * context built from both, then the onViewCreated hook, then an optional addView and the
 * onViewAdded hook. updateLayout and setFocusable change the stored params and either add the view
 * when it has no parent or push the change with updateViewLayout, while detach removes the view.
 * Subclasses supply createLayoutParams and createView and may call getWindowManager from inside
 * them.
 */
package com.nx.assist.floaty;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.nx.assist.overlay.FloatingWindow;

/**
 * 悬浮窗抽象基类，完整的生命周期封装
 * 涵盖LayoutParams创建 -> View创建 -> Context创建 -> 附加至顶层窗口 -> 视图布局更新 -> 分离窗口
 */
public abstract class FloatyWindow {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View view;
    /**
     * Built from the layout params, manager and view during initialize; it is null before attach,
     * so getWindowContext returns null until then.
     */
    private FloatyContext windowContext;
    private Context context;

    public void attach(Context context, WindowManager windowManager, boolean addViewToWindow) {
        this.context = context;
        this.windowManager = windowManager;
        initialize(context, windowManager, addViewToWindow);
    }

    /**
     * The order matters: createContext reads the params and view set just before it, and a
     * subclass's onViewCreated may use getWindowContext.
     */
    protected void initialize(Context context, WindowManager windowManager, boolean addViewToWindow) {
        setLayoutParams(createLayoutParams());
        setView(createView(context));
        setWindowContext(createContext(getLayoutParams()));
        onViewCreated(getView());
        addToWindow(getView(), getWindowManager(), addViewToWindow);
    }

    /**
     * A view whose getParent is null is treated as not in the window, so it is added with the new
     * params instead of being passed to updateViewLayout.
     */
    public void updateLayout(final WindowManager.LayoutParams layoutParams) {
        setLayoutParams(layoutParams);
        if (getView().getParent() == null) {
            addToWindow(getView(), windowManager, true);
        } else {
            windowManager.updateViewLayout(getView(), getLayoutParams());
        }
    }

    protected abstract View createView(Context context);

    public WindowManager getWindowManager() {
        return windowManager;
    }


    public View getView() {
        return view;
    }

    protected void onViewCreated(final View view) {
        // no-op, override in implementation if needed
    }

    /**
     * The manager argument is only forwarded to onViewAdded; the add itself uses the stored
     * manager, and onViewAdded runs even when nothing was added.
     */
    protected void addToWindow(View view, WindowManager windowManager, boolean addViewToWindow) {
        if (addViewToWindow) {
            getWindowManager().addView(view, getLayoutParams());
        }
        onViewAdded(view, windowManager);
    }

    protected void onViewAdded(View view, WindowManager windowManager) {
        // no-op, override in implementation if needed
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    protected FloatyContext createContext(WindowManager.LayoutParams layoutParams) {
        return new FloatyContext.FloatyContextBuilder(layoutParams, getWindowManager(), getView());
    }

    protected void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }


    public void setFocusable(final boolean isFocusable) {
        final View root = getView();
        if (root == null) {
            return;
        }
        // Turning focus off on a view with no parent returns without touching the params, so it
        // never adds a window; turning focus on still proceeds and adds the view.
        if ((!isFocusable) && root.getParent() == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = this.layoutParams;
        if (layoutParams == null) {
            return;
        }
        // The flags are replaced rather than combined, so afterwards only FLAG_LAYOUT_NO_LIMITS
        // remains, plus FLAG_NOT_FOCUSABLE when focus is off.
        if (isFocusable) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (root.getParent() == null) {
            addToWindow(getView(), windowManager, true);
        } else {
            windowManager.updateViewLayout(getView(), getLayoutParams());
        }
    }

    protected abstract WindowManager.LayoutParams createLayoutParams();

    protected void setView(View view) {
        this.view = view;
    }

    public FloatyContext getWindowContext() {
        return windowContext;
    }

    protected void setWindowContext(FloatyContext floatyContext) {
        this.windowContext = floatyContext;
    }

    /**
     * A removeView failure, such as for a view that is not attached, is caught and printed;
     * FloatingWindow's callback is set to this window only when the removal succeeds.
     */
    public void detach() {
        try {
            getWindowManager().removeView(getView());
            FloatingWindow.getInstance().setCallback(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
