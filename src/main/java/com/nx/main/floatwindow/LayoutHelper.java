/*
 * Builds the WindowManager params for the overlays. The base form is a touchable, non-focusable
 * window sized to its content; the offset form is a zero-width, full-height window that ignores
 * touches.
 */
package com.nx.main.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.nx.assist.overlay.floaty.util.FloatyWindowType;

/** Window parameters of the overlay windows: shown over other apps, positioned from the top left. */
public class LayoutHelper {

    public static WindowManager.LayoutParams createOverlayParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = FloatyWindowType.get();
        // RGBA_8888 keeps the transparent pixels of the views transparent on screen.
        params.format = PixelFormat.RGBA_8888;
        // NO_LIMITS lets a tucked icon sit half outside the screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public static WindowManager.LayoutParams createOffsetParams(Context context) {
        WindowManager.LayoutParams params = createOverlayParams(context);
        // The flags are replaced rather than added to, so NO_LIMITS is dropped and this window
        // stays inside the screen bounds, while NOT_TOUCHABLE lets every touch pass through.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Zero width keeps the window invisible, while its height still follows the available
        // screen height.
        params.width = 0;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
}
