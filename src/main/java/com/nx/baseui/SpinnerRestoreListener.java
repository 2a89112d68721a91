/*
 * Registered on the spinner's tree observer. On the first global layout it removes itself, so it
 * runs only once.
 */
package com.nx.baseui;

import android.view.ViewTreeObserver;
import android.widget.Spinner;

import com.aiwancoc.com.zsb.R;

/**
 * Applies a spinner index (chosen by opCode 273) once the rebuilt spinner has been laid out, then
 * drops the tag that stood in for it, so that later reads give the spinner's own position.
 */
class SpinnerRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final UiLayoutManager outer;
	final Spinner spinner;
	final int index;

	SpinnerRestoreListener(UiLayoutManager outer, Spinner spinner, int index)
	{
		this.outer = outer;
		this.spinner = spinner;
		this.index = index;
	}

	@Override
	public void onGlobalLayout()
	{
		// Removed before selecting, so the layout pass that setSelection triggers does not call it
		// again.
		spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		spinner.setSelection(index);
		spinner.setTag(R.id.tagSpinner, null);
	}
}
