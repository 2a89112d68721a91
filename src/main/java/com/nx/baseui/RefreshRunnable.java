/*
 * A holder that lets reset be posted to a handler; it adds nothing beyond the call.
 */
package com.nx.baseui;

/**
 * Closes every layer and resets the layout state on the main thread.
 */
class RefreshRunnable implements Runnable
{
	final UiLayoutManager outer;

	RefreshRunnable(UiLayoutManager outer)
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.reset();
	}
}
