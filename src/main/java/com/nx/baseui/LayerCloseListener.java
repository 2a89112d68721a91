/*
 * Keeps only the layer's name and asks the manager to close that layer on click, so the call
 * reaches whichever layer holds that name at that time.
 */
package com.nx.baseui;

import android.view.View;

/**
 * The close button of a layer closes that layer.
 */
class LayerCloseListener implements View.OnClickListener
{
	final UiLayoutManager outer;
	final String layoutName;

	LayerCloseListener(UiLayoutManager outer, String layoutName)
	{
		this.outer = outer;
		this.layoutName = layoutName;
	}

	@Override
	public void onClick(View v)
	{
		outer.closeLayout(layoutName);
	}
}
