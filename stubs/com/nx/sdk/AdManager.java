// Stand-in for the ad SDK; not the real ad service. It shows no ad and completes at once.
package com.nx.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    private static AdManager instance = null;

    public interface AdCallback {
        void onComplete();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showAd(Activity activity, ViewGroup container, AdCallback callback) {
        callback.onComplete();
    }

    public void pause() {
    }

    public void resume() {
    }
}
