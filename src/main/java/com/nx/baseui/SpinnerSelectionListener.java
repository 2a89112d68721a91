/*
 * Adds nothing to SpinnerRestoreListener: it also removes itself after one layout and clears the
 * spinner tag.
 */
package com.nx.baseui;

import android.widget.Spinner;

/**
 * Applies the index loaded by opCode 291 once the spinner has been laid out.
 */
class SpinnerSelectionListener extends SpinnerRestoreListener
{
	SpinnerSelectionListener(UiLayoutManager outer, Spinner spinner, int index)
	{
		super(outer, spinner, index);
	}
}
