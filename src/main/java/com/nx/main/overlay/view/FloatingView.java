/*
 * Draggable floating icon kept in its own overlay window. Touches move the window through
 * layoutParams and the WindowManager. On release, a tap that never left the touch slop reports the
 * position to the FloatWindow host. A drag instead settles the icon to the nearer side, tucking it
 * half off-screen when it is flung toward that edge or released past it. Animated moves run
 * through DragScroller, whose onScrollStep and onScrollFinished callbacks apply each step, then
 * schedule auto-hide and save the position. The first real measurement places the icon, and moves
 * reach the screen only after addToWindow.
 */
package com.nx.main.overlay.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aiwancoc.com.zsb.R;
import com.nx.main.floatwindow.FloatWindow;
import com.nx.main.floatwindow.LayoutHelper;
import com.nx.main.floatwindow.PositionStore;
import com.nx.main.floatwindow.motion.DragScroller;
import com.nx.main.floatwindow.motion.OverlayListener;
import com.nx.main.floatwindow.motion.OverlayTaskBase;
import com.nx.main.floatwindow.util.DpUtil;
import com.nx.main.floatwindow.util.OnExpandListener;
import com.nx.main.floatwindow.util.TouchTracker;

public class FloatingView extends FrameLayout implements OverlayListener {
    private ImageView iconView;
    private int iconSize;
    private boolean firstLayout = true;
    private WindowManager windowManager;
    /**
     * Holds the window position. onLayout and saveHostPosition copy x and y back to the host.
     */
    WindowManager.LayoutParams layoutParams;
    boolean attached = false;
    private OnExpandListener expandListener = null;
    /**
     * True from touch-down until the pointer goes more than touchSlop from the down point along
     * either axis.
     */
    private boolean withinTouchSlop;
    private int touchSlop;
    /**
     * True while the icon sits half off-screen. settle and AutoHideTask set it, and snapToEdge and
     * removeFromWindow clear it.
     */
    boolean tucked = false;
    /**
     * lastX and lastY are the previous raw pointer position, used for per-event offsets. downX and
     * downY are the touch-down point, used for the slop test.
     */
    private int lastX, lastY, downX, downY;
    private boolean positionStoreAvailable = false;
    boolean autoHideEnabled = true;
    /**
     * Forces the next onMeasure to place the icon again even after the first layout.
     */
    private boolean relayoutPending = false;
    /**
     * The x of the last tuck, or -1 before any tuck. onMeasure compares it with the current x to
     * notice a tucked icon being scrolled away.
     */
    int snapTargetX = -1;

    private OverlayTaskBase autoHideTask = new AutoHideTask(this);

    private FloatWindow overlayHost;
    private DragScroller scroller;
    private TouchTracker touchTracker;

    /**
     * Fling velocity from the last release. settle reads it, and finishDrag zeroes it afterward.
     */
    private int velocityX;
    private int velocityY;
    private FloatState config;

    public FloatingView(Context context, FloatWindow host,FloatState floatState) {
        super(context);
        this.overlayHost=host;
        this.config=floatState;
        // positionStoreAvailable records whether this lookup succeeded. It gates every later
        // PositionStore load and save.
        try {
            c.a.a.a.a_2.a(PositionStore.class);
            positionStoreAvailable = true;
        } catch (c.a.a.a.a.a_2 ex) {
            positionStoreAvailable = false;
        }
        initViews(context);
    }

    private void moveBy(int x, int y) {
        // Example with touchSlop 8 and a touch-down at (100,100). A move to (105,103) stays inside
        // the slop: nothing moves, but lastX and lastY update. A move to (112,100) leaves the
        // slop, and the window moves by (7,-3) from the previous event, so motion inside the slop
        // is never replayed.
        int deltaX = x - downX;
        int deltaY = y - downY;
        int offsetX = x - lastX;
        int offsetY = y - lastY;
        // withinTouchSlop starts true on touch-down and becomes false once the pointer leaves the touch
        // slop. After that, every move event moves the window.
        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
            withinTouchSlop = false;
        }

        lastX = x;
        lastY = y;
        if (!withinTouchSlop) {
            moveWindow(offsetX, offsetY);
        }
    }

    private void cancelHide() {
        autoHideTask.cancel(this);
    }

    private void finishDrag() {
        // The velocity is read before clear, which resets the tracker for the next gesture.
        touchTracker.computeVelocity();
        velocityX = (int) touchTracker.getXVelocity();
        velocityY = (int) touchTracker.getYVelocity();
        touchTracker.clear();
        // Tucked is checked first, so even a tap on a tucked icon pulls it fully back on-screen.
        if (tucked) {
            snapToEdge();
        } else if (withinTouchSlop) {
            saveHostPosition();
        } else {
            settle(true, false);
        }

        // Zeroing here keeps later settle calls, from a configuration change or AutoHideTask, from
        // reusing this fling.
        velocityY = 0;
         velocityX = 0;
    }

    private void snapToEdge() {
        int screenWidth = overlayHost.screenWidth;
        int viewWidth = getWidth();
        // This is the x that would center the icon. With screen 1080 and icon 120 it is 480, so x
        // -60 snaps to 0 and x 1020 snaps to 960, with animation.
        int screenCenter = screenWidth / 2 - viewWidth / 2;
        int targetX = layoutParams.x < screenCenter ? 0 : screenWidth - viewWidth;
        tucked = false;
        moveTo(true, targetX);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Set before the host updates, so the next onMeasure places the icon again for the new
        // screen.
        relayoutPending = true;
        overlayHost.onConfigurationChanged(configuration);
        // With showHandle false, tucked is worked out again from the position, so an icon still at
        // negative x stays tucked.
        settle(false, false);
        scheduleHide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Copies the window position into the host on every layout.
        overlayHost.offsetX = layoutParams.x;
        overlayHost.offsetY = layoutParams.y;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        int currentX = layoutParams.x;
        // A tucked icon whose x no longer matches the tuck point while the scroller runs is being
        // moved out, so it is marked untucked and the hide timer restarts.
        if (tucked && currentX != snapTargetX && !scroller.isFinished()) {
            tucked = false;
            scheduleHide();
        }
        if (scroller.isFinished()) {
            relayoutPending = false;
        }
        // Returns unless this is the first measure with a nonzero height or a relayout is pending.
        // A zero-height measure leaves firstLayout set, so placement waits for a real size.
        if ((viewHeight == 0 || !firstLayout) && !relayoutPending) {
            return;
        }
        // The first real measure places the icon by gravity. Later relayouts settle it without
        // animation and keep its tucked state.
        if (firstLayout && viewHeight != 0) {
            placeAtGravity(viewWidth, viewHeight);
        } else {
            settle(false, tucked);
        }

        firstLayout = false;
        relayoutPending = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is switched on, so pointer-index actions match no case.
        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Every event, including the down, goes to the tracker, so the velocity at release covers
        // the whole gesture.
        touchTracker.addEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Becoming visible is handled as a configuration change with a null configuration, so
            // that path and the host must accept null.
            onConfigurationChanged(null);
        }

    }

    public void setOnExpandListener(OnExpandListener listener) {
        expandListener = listener;
    }

    private void initLayoutParams(Context context) {
        layoutParams = LayoutHelper.createOverlayParams(context);
    }

    private void onTouchDown(int x, int y) {
        downX = x;
        downY = y;
        lastX = downX;
        lastY = downY;
        withinTouchSlop = true;
        cancelHide();
    }

    public void requestRelayout() {
        relayoutPending = true;
        requestLayout();
    }

    public void removeFromWindow(WindowManager windowManager) {
        // The manager is cleared even when the icon is not attached, so later moves only change
        // layoutParams until the next addToWindow.
        this.windowManager = null;
        if (!attached) {
            return;
        }
        cancelHide();
        // An Activity context uses removeViewImmediate. Any other context uses removeView.
        if (getContext() instanceof Activity) {
            windowManager.removeViewImmediate(this);
        } else {
            windowManager.removeView(this);
        }

        attached = false;
        // Clearing tucked here means a re-added icon starts un-tucked.
        tucked = false;
    }

    private void moveWindow(int dx, int dy) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        // Without a manager only layoutParams change, and addToWindow applies them.
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void initViews(Context context) {
        iconView = new ImageView(context);
        iconSize = config.iconSize;
        iconView.setBackgroundResource(R.drawable.circle_green);
        int padding = DpUtil.dpToPx(context, 3.0F);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setImageResource(config.iconResId);
        addView(iconView, new ViewGroup.LayoutParams(iconSize, iconSize));
        // The layout params are created after the child icon is added, and the slop comes from the
        // system's scaled touch slop.
        initLayoutParams(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new DragScroller(this);
        touchTracker = new TouchTracker(context);
    }

    public void scheduleHide() {
        if (autoHideEnabled && !tucked && attached) {
            // AutoHideTask runs 3 seconds later unless onTouchDown cancels it first.
            autoHideTask.postDelayed(this, 3000);
        }
    }

    // Animation duration grows with the distance to travel.
    private int scrollDuration(int distance) {
        // 400 px takes 125 ms, 800 px takes 250 ms and 0 px takes 0 ms.
        return (int) (distance * 1.0F / 800.0F * 250.0F);
    }

    @Override
    public void onScrollStep(int fromX, int fromY, int toX, int toY) {
        // The scroller reports consecutive positions, and their difference is applied as a
        // relative window move.
        moveWindow(toX - fromX, toY - fromY);
    }

    /**
     * viewWidth and viewHeight are the measured width and height of the view.
     */
    private void placeAtGravity(int viewWidth, int viewHeight) {
        FloatState.ConfigSlot slot =config.slot;
        // The auto-hide setting is copied from FloatState only here, at first placement.
        autoHideEnabled = config.autoHide;
        int gravity = slot.getGravity();
        int maxY = overlayHost.screenHeight - viewHeight;
        int statusBarHeight = overlayHost.getStatusBarOffset();
        // Any gravity without the LEFT bits puts the icon at the right edge.
        int targetX = (gravity & Gravity.LEFT) == Gravity.LEFT ? 0 : overlayHost.screenWidth - viewWidth;
        int targetY;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            targetY = 0;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // Bottom placement subtracts the status bar offset.
            targetY = (overlayHost.screenHeight - viewHeight) - statusBarHeight;
        } else {
            // Centered case: screen height 1920, icon 120 and offset 60 give 960 - 60 - 60 = 840.
            targetY = (overlayHost.screenHeight / 2 - viewHeight / 2) - statusBarHeight;
        }

        if (this.config.offsetY != 0) {
            targetY += this.config.offsetY;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > maxY) {
            targetY = 0;
        }
        if (positionStoreAvailable) {
            int[] savedPosition = c.a.a.a.a_2.a(PositionStore.class).loadPosition();
            // A stored position wins only when it has two entries and neither is -1. Otherwise the
            // gravity target is used.
            if (savedPosition.length == 2 && savedPosition[0] != -1 && savedPosition[1] != -1) {
                setPosition(savedPosition[0], savedPosition[1]);
                return;
            }
        }
        setPosition(targetX, targetY);
    }

    private void saveHostPosition() {
        overlayHost.offsetX = layoutParams.x;
        overlayHost.offsetY = layoutParams.y;
        // Copies the current position to the host, then calls handleEmpty on it.
        overlayHost.handleEmpty();
    }

    public void addToWindow(WindowManager windowManager) {
        // The manager is stored even when the icon is already attached. The attached flag keeps
        // addView to a single call.
        this.windowManager = windowManager;
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    private void moveTo(boolean animate, int targetX) {
        // targetY is a vertical delta, not an absolute y. It is 0 when the icon is already inside
        // the limits.
        int statusBarHeight = overlayHost.getStatusBarOffset();
        int dragLimit = overlayHost. screenHeight - statusBarHeight;
        int viewHeight = getHeight();
        int targetY = 0;
        int currentY = layoutParams.y;
        if (currentY < 0) {
            targetY = 0 - currentY;
        } else if (currentY > dragLimit - viewHeight) {
            targetY = (dragLimit - viewHeight) - currentY;
        }

        // The animated path schedules auto-hide in onScrollFinished. The immediate path schedules
        // it here.
        if (animate) {
            int deltaX = targetX - layoutParams.x;
            int duration = scrollDuration(Math.abs(deltaX));
            scroller.startScroll(deltaX, targetY, duration);
        } else {
            moveWindow(targetX - layoutParams.x, targetY);
            scheduleHide();
        }
    }

    public int getIconSize() {
        return iconSize;
    }

    void settle(boolean animate, boolean showHandle) {
        int screenWidth = overlayHost.screenWidth;
        int viewWidth = getWidth();
        // Example with screen 1080 and icon 120, so the halfway point is 480. At x -30 the icon
        // counts as past the edge and tucks to -60. At x 200 a leftward fling above the threshold
        // also tucks it to -60, while a slow release goes to 0. On the right side the targets are
        // 1020 tucked and 960 not tucked.
        int halfScreen = screenWidth / 2 - viewWidth / 2;
        int targetX;
        int flingThreshold = touchTracker.getFlingThreshold();
        if (layoutParams.x < halfScreen) {
            tucked = showHandle || (Math.abs(velocityX) > flingThreshold && velocityX < 0 || layoutParams.x < 0);
            targetX = tucked ? -(viewWidth / 2) : 0;
        } else {
            tucked = showHandle || (Math.abs(velocityX) > flingThreshold && velocityX > 0 || layoutParams.x > screenWidth - viewWidth);
            targetX = screenWidth - (tucked ? viewWidth / 2 : viewWidth);
        }
        if (tucked) {
            // snapTargetX is updated only when this settle tucks the icon.
            snapTargetX = targetX;
        }
        moveTo(animate, targetX);
    }

    public void moveToFraction(float xFraction, float yFraction) {
        int screenWidth = overlayHost.screenWidth;
        int screenHeight = overlayHost.screenHeight;
        int targetX = (int) (screenWidth * xFraction);
        int targetY = (int) (screenHeight * yFraction);

        // Example on a 1080x1920 screen with a 120 px icon at fractions 0.5 and 0.5: x is 540 and
        // y is 960 - 60 = 900. Only the right and bottom edges are clamped.
        if (getWidth() + targetX >= screenWidth) {
            targetX = screenWidth - getWidth();
        }
        targetY -= getHeight() / 2;
        if (getHeight() + targetY >= screenHeight) {
            targetY = screenHeight - getHeight();
        }

        setPosition(targetX, targetY);
    }

    public void setPosition(int x, int y) {
        // Sets an absolute position. Without a window manager only layoutParams change.
        layoutParams.x = x;
        layoutParams.y = y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void onScrollFinished() {
        // Each finished animation restarts auto-hide and, when the store lookup succeeded, saves
        // the final position.
        scheduleHide();
        if (positionStoreAvailable) {
            PositionStore store = c.a.a.a.a_2.a(PositionStore.class);
            store.savePosition(layoutParams.x, layoutParams.y);
        }
    }
}
