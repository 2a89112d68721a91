/*
 * Settings screen that inflates its layout and hands the layout's root view to a SettingsPanel.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.aiwancoc.com.zsb.R;
import com.nx.main.utils.SettingsPanel;

public class SettingActivity extends BaseActivity {
    SettingsPanel settingsPanel=null;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_new);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // setContentView puts the inflated layout inside the android.R.id.content frame, so child
        // 0 is that layout's root.
        settingsPanel = new SettingsPanel(content.getChildAt(0));

    }
}
