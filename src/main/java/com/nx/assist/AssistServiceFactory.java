package com.nx.assist;

import com.nx.core.wrappers.AccessibilityController;

public class AssistServiceFactory {
    /**
     * Returns AssistService when useAssist is true, otherwise the accessibility controller.
     */
    public static ScreenInfo getService(boolean useAssist) {
        if (useAssist) {
            return AssistService.getInstance();
        } else {
            return AccessibilityController.getInstance();
        }
    }
}
