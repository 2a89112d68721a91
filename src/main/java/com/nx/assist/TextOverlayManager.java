/*
 * Holds the state shared by AssistManager, OverlayAddTask and TextOverlayTask: the main-thread
 * handler, the window manager, a running count and the views keyed by that count. init only posts
 * WindowManagerInitTask, so windowManager stays null until the main looper runs it.
 */
package com.nx.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.TextView;

import com.nx.assist.overlay.floaty.util.FloatyWindowType;

import java.util.concurrent.Semaphore;

/**
 * Holds the text overlays AssistManager.showText puts up: OverlayAddTask numbers each new view
 * and releases resultSignal for the waiting caller.
 */
public class TextOverlayManager {
    Context context = null;
    /**
     * The last id handed out. AssistManager compares it with its expected id to learn whether the
     * add took place.
     */
    int count = 0;
    SparseArray<TextView> views = new SparseArray<TextView>();
    /**
     * Starts with no permits, so each acquire waits for one release.
     */
    Semaphore resultSignal = new Semaphore(0);
    WindowManager windowManager = null;
    Handler handler = null;

    protected void init(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.post(new WindowManagerInitTask(this));
    }

    /**
     * A small untouchable overlay with light text on a dark translucent background.
     */
    void initLayoutParams(TextView textView) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                FloatyWindowType.get(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.WHITE);
        // An alpha of 0xB0 makes the black background about 69 percent opaque.
        textView.setBackgroundColor(0xB0000000);
        textView.setPadding(24, 12, 24, 12);
    }
}
