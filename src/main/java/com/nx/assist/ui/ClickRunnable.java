package com.nx.assist.ui;

class ClickRunnable implements Runnable {
	ClickRunnable(final AssistPanel owner) {
		this.owner = owner;
	}
	
	final AssistPanel owner;

	@Override
	public void run() {
		// The click is skipped until initialize has set the button.
		if(owner.okButton != null) {
			owner.onClick(owner.okButton);
		}
	}
}
