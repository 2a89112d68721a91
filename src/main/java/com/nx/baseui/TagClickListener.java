/*
 * Looks up the layer's slot by name when clicked, so it reaches whichever layer holds that name
 * then. It does nothing when the slot is unknown or empty.
 */
package com.nx.baseui;

import android.view.View;

/**
 * A click on a layer's tab header selects the page named by the header's tag.
 */
class TagClickListener implements View.OnClickListener
{
	final UiLayoutManager outer;
	final String layoutName;

	TagClickListener(UiLayoutManager outer, String layoutName)
	{
		this.outer = outer;
		this.layoutName = layoutName;
	}

	@Override
	public void onClick(View v)
	{
		Integer slot = outer.layerIndexes.get(layoutName);
		if ((slot != null) && (outer.layers[slot] != null))
		{
			outer.layers[slot].setSelectedTab((String) v.getTag());
		}
	}
}
