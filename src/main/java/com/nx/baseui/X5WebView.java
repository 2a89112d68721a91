/*
 * Routes calls from the page either to the nearest enclosing AssistPanel or to a script bound on
 * the view, so the same class serves both settings panels and layer windows.
 */
package com.nx.baseui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;
import com.nx.assist.ui.AssistPanel;
import com.tencent.smtt.sdk.WebView;

/**
 * The web view of panels and layers: JavaScript on, links open in the same view, and page
 * scripts call window.nx.callLua(type, arg) to reach the script.
 */
public class X5WebView extends WebView
{
	public X5WebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new InlineWebViewClient(this));
		// Exposes this object's JavascriptInterface methods, here only callLua, to page scripts
		// under the name nx.
		addJavascriptInterface(this, "nx");
	}

	/**
	 * Inside a panel the call becomes the panel's JS event. In a layer it runs the script bound by
	 * opCode 306, named by the view's tag, with mode 3.
	 */
	@JavascriptInterface
	public void callLua(String type, String arg)
	{
		ViewParent parent = getParent();
		// Walks up the parents and stops at the first AssistPanel, or at null once it passes the
		// top of the hierarchy.
		while ((parent != null) && !(parent instanceof AssistPanel))
		{
			parent = parent.getParent();
		}
		if (parent != null)
		{
			((AssistPanel) parent).notifyJsEvent(type, arg);
			return;
		}
		Object script = getTag(R.id.tagJsCallLua);
		Object viewName = getTag();
		// Both tags must be non-empty strings; otherwise the call is dropped without notice, for
		// example in a layer where no script was bound.
		if ((script instanceof String) && (viewName instanceof String)
				&& !TextUtils.isEmpty((String) script) && !TextUtils.isEmpty((String) viewName))
		{
			AssistNative.notifyCall((String) viewName, (String) script, 3);
		}
	}
}
