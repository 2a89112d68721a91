/*
 * Builds a panel from the intent extras cfgpath, ui and rc and places it full size in the content
 * frame, with its title in the title view. An empty or null title falls back to the app name. When
 * no panel comes back, nothing is added and the title view is not set.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;
import com.nx.assist.ui.AssistPanel;

public class UIActivity extends AppCompatActivity {
    FrameLayout contentLayout = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ui);
        this.contentLayout = (FrameLayout) findViewById(R.id.content);
        String ui = getIntent().getStringExtra("ui");
        String rc = getIntent().getStringExtra("rc");
        // A missing extra arrives as null and is passed on unchanged.
        AssistPanel panel = AssistNative.getUIContentView(getIntent().getStringExtra("cfgpath"), ui, rc);
        if (panel != null) {
            String title = panel.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            ((TextView) findViewById(R.id.title)).setText(title);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.contentLayout.addView(panel, layoutParams);
        }
    }
}
