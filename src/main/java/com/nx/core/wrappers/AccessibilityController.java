/*
 * A lazily created singleton. getInstance is synchronized, so two threads calling it for the first
 * time at once still share a single instance.
 */
package com.nx.core.wrappers;

import com.nx.assist.ScreenInfo;

/**
 * The accessibility-side screen service, one per process.
 */
public class AccessibilityController implements ScreenInfo {
    private static AccessibilityController instance = null;

    private AccessibilityController() {
    }

    public static synchronized AccessibilityController getInstance() {
        if (instance == null) {
            instance = new AccessibilityController();
        }
        return instance;
    }
}
