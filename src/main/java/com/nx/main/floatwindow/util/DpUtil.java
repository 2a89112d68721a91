/*
 * Adds 0.5 before truncating so the result is rounded; for example, 41 dp at density 1.5 is 61.5
 * px, which rounds to 62.
 */
package com.nx.main.floatwindow.util;

import android.content.Context;

/** dp to pixel conversion. */
public class DpUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
