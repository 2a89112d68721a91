/*
 * Inflates the window layout once, hides its back button, and keeps the header, title and content
 * area. Three maps make names addressable: views holds every named view, containers holds the rows
 * and tab pages that can take children, and tabHosts holds the page frame of each tab host. A tab
 * host is a vertical box with a header bar as child 0 and a page frame below it. Headers and pages
 * are added in pairs, so header i always belongs to page i. show adds the root to the window
 * manager, and dismiss removes it.
 */
package com.nx.baseui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.overlay.floaty.util.FloatyWindowType;

import java.util.HashMap;

/**
 * One UiLayoutManager layer: an overlay window (the window layout without its back button) whose
 * content holds rows and tab hosts. Rows, tab pages and views are found by their names.
 */
class FloatWindow
{
	private WindowManager windowManager;
	private Context context;
	private LinearLayout root;
	private View header;
	private TextView title;
	private LinearLayout content;
	private int width;
	private int height;
	/**
	 * Each header captures this listener when it is created, so it must be set before
	 * addTabContent; later changes do not reach existing headers.
	 */
	private View.OnClickListener tabClickListener;
	/**
	 * A repeated name replaces the earlier entry, so only the newest view with that name is found.
	 */
	private HashMap<String, View> views = new HashMap<String, View>();
	/** Rows and tab pages, the places views can be added to. */
	private HashMap<String, LinearLayout> containers = new HashMap<String, LinearLayout>();
	/** The page area of each tab host. */
	private HashMap<String, FrameLayout> tabHosts = new HashMap<String, FrameLayout>();

	FloatWindow(Context context, String name, int width, int height)
	{
		this.context = context;
		this.width = width;
		// Kept for show, which uses width and height as the window size.
		this.height = height;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Inflated with a null parent, so the layout's own root params are not applied; show
		// supplies the window params instead.
		root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.window, null);
		root.findViewById(R.id.back).setVisibility(View.GONE);
		header = root.findViewById(R.id.header);
		title = (TextView) root.findViewById(R.id.title);
		title.setText(name);
		content = (LinearLayout) root.findViewById(R.id.contain);
	}

	private LinearLayout containerOf(String name)
	{
		LinearLayout container = containers.get(name);
		// An unknown or empty name falls back to the content area, so a parent that was never
		// added puts the view at the top level.
		return container != null ? container : content;
	}

	/**
	 * A horizontal row in the row or tab page named parent, or in the content when there is none.
	 */
	void addRow(int id, String name, String parent, int width, int height, String value)
	{
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setId(id);
		row.setTag(name);
		// width and height become the row's LinearLayout params; for example, -1 is MATCH_PARENT
		// and -2 is WRAP_CONTENT.
		containerOf(parent).addView(row, new LinearLayout.LayoutParams(width, height));
		// Registered as a container so that later rows and views can name it as their parent.
		containers.put(name, row);
		views.put(name, row);
	}

	/**
	 * A tab host in the content: a bar of tab headers over a page area.
	 */
	void addTab(String name, int width, int height)
	{
		LinearLayout host = new LinearLayout(context);
		host.setOrientation(LinearLayout.VERTICAL);
		host.setTag(name);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		host.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout pages = new FrameLayout(context);
		// Height 0 with weight 1 gives the page frame all the height the bar leaves.
		host.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		// Tab hosts always go into the content area, never into a row or page.
		content.addView(host, new LinearLayout.LayoutParams(width, height));
		tabHosts.put(name, pages);
		views.put(name, host);
	}

	/**
	 * Adds a page named name to the tab host named tabName, headed by title (or by its name). The
	 * first page is shown. Answers false when there is no such tab host.
	 */
	boolean addTabContent(int id, String name, String tabName, String title)
	{
		FrameLayout pages = tabHosts.get(tabName);
		if (pages == null)
			return false;
		// The bar is child 0 of the host, as addTab built it.
		LinearLayout bar = (LinearLayout) ((ViewGroup) pages.getParent()).getChildAt(0);
		// The first page added to a host is the one shown and marked selected.
		boolean first = pages.getChildCount() == 0;

		TextView tab = new TextView(context);
		tab.setText(TextUtils.isEmpty(title) ? name : title);
		tab.setTag(name);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 20, 0, 20);
		// Uses the listener set at this moment, which is null if setTabClickListener has not run
		// yet.
		tab.setOnClickListener(tabClickListener);
		markTab(tab, first);
		bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setId(id);
		page.setTag(name);
		page.setVisibility(first ? View.VISIBLE : View.GONE);
		pages.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		containers.put(name, page);
		views.put(name, page);
		return true;
	}

	private void markTab(View tab, boolean selected)
	{
		tab.setSelected(selected);
		// Selected headers get a darker grey than the others.
		tab.setBackgroundColor(selected ? 0xFFDDDDDD : 0xFFF5F5F5);
	}

	/**
	 * Shows the tab page named name and hides the other pages of its host.
	 */
	void setSelectedTab(String name)
	{
		View page = containers.get(name);
		// A row's parent is a LinearLayout, so this test lets only tab pages through.
		if ((page == null) || !(page.getParent() instanceof FrameLayout))
			return;
		ViewGroup pages = (ViewGroup) page.getParent();
		ViewGroup bar = (ViewGroup) ((ViewGroup) pages.getParent()).getChildAt(0);
		// Page i and header i were added together, so the same index names both.
		for (int i = 0; i < pages.getChildCount(); i++)
		{
			boolean selected = pages.getChildAt(i) == page;
			pages.getChildAt(i).setVisibility(selected ? View.VISIBLE : View.GONE);
			markTab(bar.getChildAt(i), selected);
		}
	}

	/**
	 * Adds a view, named by its tag, to the row or tab page named row, or to the content.
	 */
	void addViewToRow(View view, String row)
	{
		containerOf(row).addView(view);
		// The view's tag must be its String name; a view with a null tag is stored under the null
		// key.
		views.put((String) view.getTag(), view);
	}

	View findViewByTag(String name)
	{
		return views.get(name);
	}

	/**
	 * Codes as for opCode 278: 2 invisible, 3 gone, anything else visible.
	 */
	void setRowVisibility(String parent, String row, int visibility)
	{
		// Only names in containers are found, so plain views are left unchanged.
		View view = containers.get(row);
		if (view == null)
			return;
		if (visibility == 2)
			view.setVisibility(View.INVISIBLE);
		else if (visibility == 3)
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}

	/** Set on the tab headers. */
	void setTabClickListener(View.OnClickListener listener)
	{
		tabClickListener = listener;
	}

	/** Set on the close button. */
	void setCloseClickListener(View.OnClickListener listener)
	{
		root.findViewById(R.id.close).setOnClickListener(listener);
	}

	void setTitle(String text)
	{
		title.setText(text);
	}

	void setTitleColor(int color)
	{
		title.setTextColor(color);
	}

	void setTitleBackground(int color)
	{
		header.setBackgroundColor(color);
	}

	void setContentBackgroundColor(int color)
	{
		content.setBackgroundColor(color);
	}

	/**
	 * Adds the window over other apps, centred. focusable lets it take key input, which edit texts
	 * need.
	 */
	void show(boolean focusable)
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = FloatyWindowType.get();
		params.format = PixelFormat.RGBA_8888;
		// Not touch-modal, so touches outside the window reach the apps behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (!focusable)
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER;
		params.width = width;
		params.height = height;
		// show does not check isShown, and adding the root a second time makes the window manager
		// throw.
		windowManager.addView(root, params);
	}

	boolean isShown()
	{
		// The root gets a parent when the window manager adds it and loses it when removed.
		return root.getParent() != null;
	}

	void dismiss()
	{
		// The guard keeps removeView from being called on a root that was never added or is
		// already removed.
		if (isShown())
		{
			windowManager.removeView(root);
		}
	}
}
