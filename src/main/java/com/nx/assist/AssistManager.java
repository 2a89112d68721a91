/*
 * Builds one AssistManager per process behind a synchronized getter. Its constructor starts
 * AssistOverlay, OverlayManager and the text overlay manager, then marks AssistOverlay ready.
 * showText serializes callers and has the main thread create the text view. It then blocks on the
 * manager's semaphore and posts the timed show-and-remove task.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Looper;

/**
 * Starts the overlay helpers once per process (after AssistCore.init, so the engine is up and
 * script dialogs may show) and puts up short-lived text overlays such as the run tip.
 */
public class AssistManager {
    private static AssistManager instance = null;
    final TextOverlayManager textOverlayManager = new TextOverlayManager();

    private AssistManager(Context context) {
        AssistOverlay.getInstance().init(context);
        OverlayManager.getInstance().init(context);
        textOverlayManager.init(context);
        AssistOverlay.getInstance().markReady();
    }

    public static synchronized AssistManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            instance = new AssistManager(context);
        }
        return instance;
    }

    /**
     * Shows text (size in sp) at x, y, or centred when either is negative, for TextOverlayTask.DELAY
     * ms. Off the main thread it waits until the view exists.
     */
    public synchronized void showText(String text, int x, int y, int textSize) {
        // The number the add task is expected to give the new view. For example, count 3 gives id
        // 4, and the text is posted only if count has become 4.
        int id = textOverlayManager.count + 1;
        OverlayAddTask addTask = new OverlayAddTask(textOverlayManager);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addTask.run();
        } else {
            textOverlayManager.handler.post(addTask);
        }
        // Waits for the permit the add task releases. On the main thread the direct run above has
        // already released it, so this call returns at once.
        textOverlayManager.resultSignal.acquireUninterruptibly();
        if (textOverlayManager.count == id) {
            textOverlayManager.handler.post(new TextOverlayTask(textOverlayManager, id, text, x, y, textSize));
        }
    }
}
