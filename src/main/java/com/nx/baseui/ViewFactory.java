/*
 * Builds the widgets of a script's layer windows from one Context. Each create method makes its
 * view, fills in its content and then calls place as the last step, so the returned view is ready
 * to add to a LinearLayout parent. Spinners use a SpinnerItemAdapter that paints each option in
 * its own colour, and radio groups inflate one button per option. The web view methods are static
 * because they need no factory state. A selection index outside the list falls back to the first
 * option.
 */
package com.nx.baseui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.ui.ViewNode;

import java.io.File;
import java.util.List;

/**
 * Creates the layer windows and the views UiLayoutManager puts in them. Every view but a radio
 * group gets the given id, its name as its tag, and LinearLayout params of the given size.
 */
public class ViewFactory
{
	/**
	 * Used by every instance create method; the static web view methods take their own Context
	 * instead.
	 */
	private Context context;

	private ViewFactory(Context context)
	{
		this.context = context;
	}

	/**
	 * The only way to get a factory, since the constructor is private; each call returns a new
	 * instance.
	 */
	static ViewFactory create(Context context)
	{
		return new ViewFactory(context);
	}

	/**
	 * A spinner option; toString gives the text, so plain ArrayAdapters show it too.
	 */
	static class SpinnerItem
	{
		String text;
		/**
		 * A packed colour int as taken by TextView.setTextColor; both the closed spinner and its
		 * drop-down rows use it.
		 */
		int color;

		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * Shows each option in its own text colour.
	 */
	static class SpinnerItemAdapter extends ArrayAdapter<SpinnerItem>
	{
		SpinnerItemAdapter(Context context, List<SpinnerItem> items)
		{
			// No text view id is given, so ArrayAdapter treats the whole row as the TextView; the
			// row layout's root must therefore be a TextView, which the casts in getView and
			// getDropDownView rely on.
			super(context, R.layout.ui_spinner_dropdown_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The colour is set on every call because convertView may be a recycled row that still
			// carries another option's colour.
			TextView tv = (TextView) super.getView(position, convertView, parent);
			tv.setTextColor(getItem(position).color);
			return tv;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
			tv.setTextColor(getItem(position).color);
			return tv;
		}
	}

	FloatWindow createFloatWindow(String name, int width, int height)
	{
		return new FloatWindow(context, name, width, height);
	}

	/**
	 * LinearLayout params mean the size only takes effect under a LinearLayout parent; width and
	 * height may be pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
	 */
	private static void place(View view, int id, String tag, int width, int height)
	{
		view.setId(id);
		view.setTag(tag);
		view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	Button createButton(int id, String tag, String text, int width, int height)
	{
		Button button = new Button(context);
		button.setText(text);
		place(button, id, tag, width, height);
		return button;
	}

	EditText createEditText(int id, String tag, String text, int width, int height)
	{
		EditText edit = new EditText(context);
		edit.setText(text);
		place(edit, id, tag, width, height);
		return edit;
	}

	TextView createTextView(int id, String tag, String text, int width, int height)
	{
		TextView tv = new TextView(context);
		tv.setText(text);
		place(tv, id, tag, width, height);
		return tv;
	}

	CheckBox createCheckBox(int id, String tag, String text, int width, int height, boolean checked)
	{
		CheckBox cb = new CheckBox(context);
		cb.setText(text);
		cb.setChecked(checked);
		place(cb, id, tag, width, height);
		return cb;
	}

	/**
	 * Built like opCode 275: horizontal lays the options out in a row, each button's id is its
	 * position, and an index out of range checks the first option. The group takes no id, so a
	 * lookup by position never finds the group itself.
	 */
	RadioGroup createRadioGroup(int id, String tag, List<String> items, int index, int width, int height, boolean horizontal)
	{
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		place(group, View.NO_ID, tag, width, height);
		LayoutInflater inflater = LayoutInflater.from(context);
		// This is 5 dp in pixels, truncated; at density 2.0 each option gets 10 px above and below
		// its text.
		int pad = (int) (5 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); ++i)
		{
			// The button is inflated without a parent, so the layout's own root params are
			// dropped; the params passed to addView below decide its size.
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ui_radio_button, null);
			radioButton.setId(i);
			radioButton.setText(items.get(i));
			radioButton.setPadding(0, pad, 0, pad);
			// The drawable is given bounds because setCompoundDrawables, unlike the
			// WithIntrinsicBounds variant, draws nothing without them; the 50 by 50 box is in
			// pixels and is not scaled by density.
			Drawable drawable = context.getResources().getDrawable(R.drawable.selector_radio_button);
			drawable.setBounds(0, 0, 50, 50);
			radioButton.setCompoundDrawables(drawable, null, null, null);
			group.addView(radioButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// For example, index 7 with three options becomes 0, and so does index -1.
		if ((index < 0) || (index >= items.size()))
			index = 0;
		// An empty list leaves the group with no children, so getChildAt(0) would return null;
		// this guard skips checking anything.
		if (items.size() > 0)
			((RadioButton) group.getChildAt(index)).setChecked(true);
		return group;
	}

	/**
	 * An index out of range selects the first option.
	 */
	Spinner createSpinner(int id, String tag, List<SpinnerItem> items, int index, int width, int height)
	{
		// MODE_DROPDOWN shows the options as a drop-down list under the spinner rather than in a
		// dialog.
		Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
		spinner.setAdapter(new SpinnerItemAdapter(context, items));
		// For example, an index of -1, or one equal to the list size, selects option 0.
		if ((index < 0) || (index >= items.size()))
			index = 0;
		spinner.setSelection(index);
		place(spinner, id, tag, width, height);
		return spinner;
	}

	/**
	 * A grey bar of the given size.
	 */
	LinearLayout createLine(int id, String tag, int width, int height)
	{
		LinearLayout line = new LinearLayout(context);
		line.setBackgroundColor(Color.LTGRAY);
		place(line, id, tag, width, height);
		return line;
	}

	ImageView createImageView(int id, String tag, int width, int height, String imagePath)
	{
		ImageView imageView = new ImageView(context);
		// A null or empty path leaves the view without an image; any other path is loaded through
		// a file URI.
		if (!TextUtils.isEmpty(imagePath))
			imageView.setImageURI(Uri.fromFile(new File(imagePath)));
		place(imageView, id, tag, width, height);
		return imageView;
	}

	/**
	 * Loads url as given when it is not empty.
	 */
	public static X5WebView createWebView(Context context, int id, String tag, int width, int height, String url)
	{
		X5WebView webView = new X5WebView(context);
		// place runs before loadUrl, so the tag that X5WebView.callLua reads as the view name is
		// already set before any page script can call in.
		place(webView, id, tag, width, height);
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
		return webView;
	}

	/**
	 * The panel form; JS calls find the panel through the view's parents, so owner is not kept.
	 */
	public static X5WebView createWebView(Context context, int id, String tag, int width, int height, String url, ViewNode owner)
	{
		// Delegates to the six-argument form, so the result does not depend on owner.
		return createWebView(context, id, tag, width, height, url);
	}
}
