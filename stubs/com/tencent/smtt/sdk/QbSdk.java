// Stand-in for the Tencent X5 SDK entry; not the real SDK. Pages load in android.webkit, which needs no set-up.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;

public class QbSdk {
    public static void initTbsSettings(HashMap<String, Object> settings) {
    }

    /**
     * The callback is never invoked here, unlike the real X5 SDK, which reports when set-up
     * finishes.
     */
    public static void initX5Environment(Context context, Object callback) {
    }
}
