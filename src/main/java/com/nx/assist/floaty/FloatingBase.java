/*
 * The getters receive the content view that inflateView returned and return views inside it, or
 * null for none.
 */
package com.nx.assist.floaty;

import android.content.Context;
import android.view.View;

/**
 * The content a ContainerFloatyWindow shows: its view, and inside it the optional drag handle and
 * fade view (null for none).
 */
public interface FloatingBase {
    View inflateView(Context context, ContainerFloatyWindow window);

    View getDragHandle(View contentView);

    View getFadeView(View contentView);
}
