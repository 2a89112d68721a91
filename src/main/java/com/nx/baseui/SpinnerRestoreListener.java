package com.nx.baseui;

import android.view.ViewTreeObserver;
import android.widget.Spinner;

/**
 * Applies a spinner index (chosen by opCode 273) once the rebuilt spinner has been laid out.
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
		spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		spinner.setSelection(index);
	}
}
