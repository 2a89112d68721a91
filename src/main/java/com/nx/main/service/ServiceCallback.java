package com.nx.main.service;

import android.view.View;

/** The main screen: receives the script's settings panel once the service has loaded it. */
public interface ServiceCallback {
    void onLoad(View view);
}
