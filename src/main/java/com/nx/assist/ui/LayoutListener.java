package com.nx.assist.ui;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	LayoutListener(final AssistPanel owner) {
		this.owner = owner;
		
	}
	
	final AssistPanel owner;
	
	public void onGlobalLayout() {
		// The flag applies the config once, though global layout fires repeatedly.
		if(!owner.laidOut) {
			owner.laidOut = true;
			owner.applyUiConfig();
		}
	}
}
