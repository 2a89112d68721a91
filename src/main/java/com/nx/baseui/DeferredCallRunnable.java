/*
 * Wraps a CallRequest so that a handler can post it; run hands it straight to handleRequest on the
 * outer manager.
 */
package com.nx.baseui;

/**
 * Runs one runSync request on the main thread.
 */
class DeferredCallRunnable implements Runnable
{
	final UiLayoutManager outer;
	final UiLayoutManager.CallRequest callRequest;

	DeferredCallRunnable(UiLayoutManager outer, UiLayoutManager.CallRequest callRequest)
	{
		this.outer = outer;
		this.callRequest = callRequest;
	}

	@Override
	public void run()
	{
		outer.handleRequest(callRequest);
	}
}
