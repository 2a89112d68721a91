/*
 * A vertical LinearLayout whose tab title comes from a settable tag string, which is empty until
 * setNameTag is called.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One tab of an AssistPanel: a vertical page whose tab title is its name tag.
 */
public class PageView extends LinearLayout {
    private String nameTag = "";

    public PageView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    // Declared here because ViewNode looks addView(View) up with getDeclaredMethod.
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public void setNameTag(String tag) {
        this.nameTag = tag;
    }

    /**
     * Returns the stored tag unchanged, so a null passed to setNameTag comes back as null.
     */
    public CharSequence getTitle() {
        return nameTag;
    }
}
