/*
 * Builds a vertical white menu with one button per MenuItem and shows it as its own overlay
 * window. Whether the menu is showing is read from whether its layout has a parent, so expandMenu
 * and collapseMenu can be called repeatedly without adding or removing the window twice. The
 * optional OnExpandListener is told only after a real show or hide.
 */
package com.nx.main.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nx.main.libarary.menu.MenuItem;

/** Overlay window with one button per MenuItem; a button click runs its item's onClick. */
public class ExpandableMenu implements View.OnClickListener {

    public interface OnExpandListener {
        void onExpand();

        void onCollapse();
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final LinearLayout menuLayout;
    /**
     * Holds at most one listener; null means no one is told.
     */
    private OnExpandListener listener = null;

    public ExpandableMenu(Context context, MenuItem... items) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = LayoutHelper.createOverlayParams(context);
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        for (MenuItem item : items) {
            Button button = new Button(context);
            // item.id is a string resource id, so the int overload of setText resolves it to the
            // label.
            button.setText(item.id);
            // The tag links each button back to its item, so one shared onClick serves every
            // button.
            button.setTag(item);
            button.setOnClickListener(this);
            menuLayout.addView(button);
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public boolean isMenuShowing() {
        // WindowManager gives the layout a parent while it is added and clears it on removeView,
        // so no separate flag is needed.
        return menuLayout.getParent() != null;
    }

    public void expandMenu(int x, int y) {
        if (isMenuShowing()) {
            return;
        }
        // Offsets are measured from the top left of the screen because the params use TOP and LEFT
        // gravity.
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.addView(menuLayout, layoutParams);
        if (listener != null) {
            listener.onExpand();
        }
    }

    public void collapseMenu() {
        if (!isMenuShowing()) {
            return;
        }
        windowManager.removeView(menuLayout);
        if (listener != null) {
            listener.onCollapse();
        }
    }

    @Override
    public void onClick(View view) {
        ((MenuItem) view.getTag()).onClick();
    }
}
