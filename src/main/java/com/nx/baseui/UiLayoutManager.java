/*
 * Builds and drives stacked floating windows from text commands. runSync posts a request to the
 * main looper and blocks its caller. handleRequest parses the request with UiCommand.parse,
 * dispatches on the numeric opcode and stores a string reply. Windows sit in a fixed 32-slot stack
 * indexed by currentLayer: layerIndexes maps a layer name to its slot, and viewTypes holds each
 * slot's view tag names with their ViewType so later commands know how to cast the view that
 * findViewByTag returns. Most commands act only on the current layer, so views must be created
 * after the pushLayer that opened their window. Clicks, text changes and selections are reported
 * back through AssistNative.notifyCall with the view's tag name and the script string bound to it.
 */
package com.nx.baseui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nx.assist.AssistCore;
import com.nx.assist.AssistNative;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the click listener and the spinner selection listener for the views it
 * creates. Its handlers tell views apart only by the tags stored on them, never by listener
 * identity.
 */
public class UiLayoutManager implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private ViewFactory viewFactory;
	/**
	 * Bound to the main looper in the constructor. runSync and refresh post their work through it,
	 * so view calls happen on the UI thread.
	 */
	private Handler mainHandler = null;
	/**
	 * Slot of the top layer. pushLayer increments before storing, so the first window lands in
	 * slot 1 and slot 0 is never filled. While this is 0, every current-layer null check fails and
	 * those commands answer false or empty.
	 */
	public int currentLayer = 0;
	/**
	 * Id counter. nextId pre-increments it, so the first id handed out after construction or reset
	 * is 2.
	 */
	private int lastId = 1;
	/**
	 * Windows by slot. Only pushLayer stores into a slot, and reset clears all of them.
	 */
	public FloatWindow[] layers = new FloatWindow[32];
	/**
	 * Layer name to slot. pushLayer removes any earlier name that points at the slot it reuses, so
	 * each slot keeps at most one name.
	 */
	HashMap<String, Integer> layerIndexes = new HashMap<String, Integer>();
	/**
	 * Per slot, a map from view tag name to ViewType. pushLayer creates a fresh map, and reset
	 * empties the maps without dropping them. The creation opcodes add entries, and nothing
	 * removes a single entry.
	 */
	private HashMap[] viewTypes = new HashMap[32];
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UiLayoutManager instance;

	/**
	 * The handler and the ViewFactory both come from the shared AssistCore context and main
	 * looper. getInstance is the normal entry point.
	 */
	protected UiLayoutManager()
	{
		this.mainHandler = new Handler(Looper.getMainLooper());
		viewFactory = ViewFactory.create(AssistCore.getContext());
	}

	/**
	 * Walks slots downward from 31 to 1 and dismisses only windows that are currently shown. Slot
	 * 0 is not visited because pushLayer never fills it.
	 */
	private void closeAllLayers()
	{
		for (int i = 31; i > 0; --i)
		{
			FloatWindow window = this.layers[i];
			if ((window != null) && (window.isShown()))
			{
				window.dismiss();
			}
		}
	}

	/**
	 * Each created row, tab content or view consumes one id, so ids stay unique until reset sets
	 * the counter back to 1.
	 */
	private int nextId()
	{
		++(this.lastId);
		return this.lastId;
	}

	/**
	 * Returns the current text colour as an ARGB int for text views, edit texts, buttons, check
	 * boxes, or the radio button whose id equals index. It returns 0 when there is no layer, the
	 * name is unknown, the type has no text colour, or no radio button has that id.
	 */
	private int getViewColor(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return 0;
		}

		String viewName = uiCommand.viewId;
		if (this.viewTypes[this.currentLayer].get(viewName) == null)
		{
			return 0;
		}

		int color = 0;

		switch ((ViewType) this.viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) this.layers[this.currentLayer].findViewByTag(viewName);
			color = tv.getCurrentTextColor();
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) this.layers[this.currentLayer].findViewByTag(viewName);
			color = cb.getCurrentTextColor();
			break;
		case RADIIO_GROUP:
			RadioGroup group = (RadioGroup) this.layers[this.currentLayer].findViewByTag(viewName);
			// Radio buttons built by opcode 275 get ids equal to their positions, so index selects
			// a button by position.
			RadioButton radioButton = (RadioButton) group.findViewById(uiCommand.index);
			if (radioButton != null)
				color = radioButton.getCurrentTextColor();
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Closes every shown window and then forgets all layers, names and view records. The id
	 * counter restarts, so views created afterwards reuse earlier ids.
	 */
	final void reset()
	{
		closeAllLayers();
		this.currentLayer = 0;
		this.lastId = 1;
		this.layerIndexes.clear();
		for (int i = 0; i < 32; i++)
		{
			this.layers[i] = null;
			if (this.viewTypes[i] != null)
				this.viewTypes[i].clear();
		}
	}

	/**
	 * The command's layerName is used in two ways. If it names a layer, that layer's content
	 * background gets the colour, and any exception returns false. Otherwise it is treated as a
	 * view tag on the current layer.
	 */
	private boolean applyBackground(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.layerName;
		if (this.layerIndexes.get(viewName) != null)
		{
			try
			{
				int color = AssistCore.parseColor(uiCommand.colorStr);
				this.layers[this.layerIndexes.get(uiCommand.layerName)].setContentBackgroundColor(color);
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}

		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		int color = AssistCore.parseColor(uiCommand.colorStr);
		// for button
		if (viewTypes[this.currentLayer].get(viewName) == ViewType.BUTTON)
		{
			GradientDrawable background = new GradientDrawable();
			background.setColor(color);
			// dpToPx scales with screen density. For example, 5 dp at 480 dpi is 5 × 3 = 15 px of
			// corner radius.
			background.setCornerRadius(dpToPx(5));
			view.setBackground(background);
		}
		else
		{
			if (viewTypes[this.currentLayer].get(viewName) != ViewType.SPINNER)
			{
				view.setBackgroundColor(color);
			}
		}

		if ((viewTypes[this.currentLayer].get(viewName) == ViewType.TEXT_VIEW)
				|| (viewTypes[this.currentLayer].get(viewName) == ViewType.EDIT_TEXT))
		{
			view.setBackgroundColor(color);
		}
		return true;
	}

	/**
	 * Stores the script string on the view under tagClick and makes this object its click
	 * listener. Binding again replaces the string, and the reply is false only when there is no
	 * layer or no view with that tag.
	 */
	private boolean bindClick(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;
		// onClick reads this tag on every click, so a button or image that was given this listener
		// at creation stays silent until this string is set.
		view.setTag(R.id.tagClick, uiCommand.value);
		view.setOnClickListener(this);

		return true;
	}

	/**
	 * Applies only to edit texts. index is passed unchanged to setInputType, so the caller must
	 * send a valid Android InputType flag combination.
	 */
	private boolean setInputType(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;
		if (viewTypes[this.currentLayer].get(viewName) != ViewType.EDIT_TEXT)
			return false;
		EditText et = (EditText) view;
		int inputType = uiCommand.index;
		et.setInputType(inputType);

		return true;
	}

	/**
	 * A negative size falls back to 14 sp, while 0 is passed through. Sizes are scaled pixels. A
	 * name that belongs to an open layer answers false instead of being looked up as a view.
	 */
	private boolean setTextSize(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		int textSize = uiCommand.textSize;
		if (textSize < 0)
			textSize = 14;

		if (this.layerIndexes.get(viewName) != null)
		{
			if (this.layers[this.layerIndexes.get(viewName)] != null)
			{
				return false;
			}
		}

		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		if (viewTypes[this.currentLayer].get(viewName) == null)
			return false;
		switch ((ViewType) viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) view;
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			break;
		case RADIIO_GROUP:
			RadioGroup radioGroup = (RadioGroup) view;
			// Every child of the group is cast to RadioButton, which holds for groups built here
			// by opcode 275.
			for (int i = 0; i < radioGroup.getChildCount(); i++)
			{
				RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Tags only X5WebView views with the script string under tagJsCallLua. Any other view that is
	 * found is left untouched, but the reply is still true.
	 */
	private boolean bindJsCall(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		if (view instanceof X5WebView)
		{
			view.setTag(R.id.tagJsCallLua, uiCommand.value);
		}

		return true;
	}

	/**
	 * The script string goes on the view under tagChange whatever its type. Each listener reads
	 * that tag when it fires, so rebinding just swaps the string.
	 */
	private boolean bindChangeListener(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		// Edit texts need no new listener because TextChangeWatcher is attached at creation and
		// reads tagChange on every edit. An unknown type is null here and only gets the tag.
		ViewType viewType = (ViewType) this.viewTypes[this.currentLayer].get(viewName);
		view.setTag(R.id.tagChange, uiCommand.value);

		if (viewType != ViewType.EDIT_TEXT)
		{
			if (viewType == ViewType.CHECK_BOX)
			{
				CheckBox cb = (CheckBox) view;
				cb.setOnCheckedChangeListener(new CheckBoxTagListener(this));
			}
			else if (viewType == ViewType.RADIIO_GROUP)
			{
				RadioGroup radioGroup = (RadioGroup) view;
				// Check boxes and radio groups get a new tag listener on each bind, which replaces
				// the one set before. Spinners already route to onItemSelected from creation and
				// are set again here.
				radioGroup.setOnCheckedChangeListener(new RadioGroupTagListener(this));
			}
			else if (viewType == ViewType.SPINNER)
			{
				Spinner spinner = (Spinner) view;
				spinner.setOnItemSelectedListener(this);
			}
		}

		return true;
	}

	/**
	 * The four values are used as raw pixels, not dp, and apply to any view type.
	 */
	private boolean setPadding(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return false;
		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		view.setPadding(uiCommand.paddingLeft, uiCommand.paddingTop, uiCommand.paddingRight, uiCommand.paddingBottom);
		return true;
	}

	/**
	 * Sets text on text-like views and check boxes, on the radio button whose id equals index, or
	 * on the spinner item at index. It answers false for an unknown name, a missing radio button
	 * or an index past the end.
	 */
	private boolean setViewText(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return false;

		String viewName = uiCommand.viewId;
		String text = uiCommand.value;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		if (this.viewTypes[this.currentLayer].get(viewName) == null)
			return false;

		switch ((ViewType) this.viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) view;
			tv.setText(text);
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) view;
			cb.setText(text);
			break;
		case RADIIO_GROUP:
		{
			RadioGroup radioGroup = (RadioGroup) view;
			RadioButton radioButton = (RadioButton) radioGroup.findViewById(uiCommand.index);
			if (radioButton != null)
			{
				radioButton.setText(text);
			}
			else
			{
				return false;
			}

		}
			break;

		case SPINNER:
		{
			Spinner spinner = (Spinner) view;

			// A negative index matches no item. The items then stay unchanged and the call answers
			// true.
			if (uiCommand.index < spinner.getCount())
			{
				ViewFactory.SpinnerItemAdapter adapter = (ViewFactory.SpinnerItemAdapter) spinner.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++)
				{
					ViewFactory.SpinnerItem item = adapter.getItem(i);
					if (i == uiCommand.index)
					{
						item.text = text;
					}
				}
				// The adapter holds these item objects, so telling it is enough: only the text at
				// index changes, and item colours and the selection stay.
				adapter.notifyDataSetChanged();
			}
			else
			{
				return false;
			}
		}
			break;

		default:
			return false;
		}

		return true;
	}

	/**
	 * A layer name changes that layer's title colour without looking for a view, even when that
	 * layer is not the current one. Otherwise the colour goes to the view, to the radio button
	 * with id index, or to the spinner item at index.
	 */
	private boolean setTextColor(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		int color = AssistCore.parseColor(uiCommand.colorStr);
		
		if (this.layerIndexes.get(viewName) != null)
		{
			this.layers[this.layerIndexes.get(viewName)].setTitleColor(color);
			return true;
		}

		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		if (this.viewTypes[this.currentLayer].get(viewName) == null)
			return false;

		switch ((ViewType) this.viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) view;
			tv.setTextColor(color);
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) view;
			cb.setTextColor(color);
			break;
		case RADIIO_GROUP:
		{
			RadioGroup radioGroup = (RadioGroup) view;
			RadioButton radioButton = (RadioButton) radioGroup.findViewById(uiCommand.index);
			if (radioButton != null)
			{
				radioButton.setTextColor(color);
			}
			else
			{
				return false;
			}

		}
			break;
		case SPINNER:
		{
			int spinnerIndex = uiCommand.index;
			// Both ends are checked here, so a negative index answers false. An exception inside
			// the adapter update is only logged, and the reply is still true.
			if (spinnerIndex < 0 || spinnerIndex >= ((Spinner) view).getCount())
			{
				return false;
			}
			try
			{
				ViewFactory.SpinnerItemAdapter adapter = (ViewFactory.SpinnerItemAdapter) ((Spinner) view).getAdapter();
				ViewFactory.SpinnerItem item = adapter.getItem(uiCommand.index);
				item.color = color;
				adapter.notifyDataSetChanged();
			}
			catch (Exception ex)
			{
				Log.i("NX", ex.toString());
			}
		}
			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * Works on any named layer, not only the current one, and needs no current-layer check.
	 */
	private boolean setTitleBackground(UiCommand uiCommand)
	{
		String layerName = uiCommand.layerName;
		String colorStr = uiCommand.colorStr;

		if (this.layerIndexes.get(layerName) == null)
		{
			return false;
		}

		int color = AssistCore.parseColor(colorStr);
		this.layers[this.layerIndexes.get(layerName)].setTitleBackground(color);
		return true;
	}

	/**
	 * Any exception thrown while setting the title turns into a false reply.
	 */
	private boolean setLayerTitle(UiCommand uiCommand)
	{
		if (this.layerIndexes.get(uiCommand.layerName) == null)
		{
			return false;
		}
		try
		{
			this.layers[this.layerIndexes.get(uiCommand.layerName)].setTitle(uiCommand.value);
			return true;
		}
		catch (Exception ex)
		{
		}
		return false;
	}

	/**
	 * Reconfigures one view of the current layer according to the opcode. Each create-style branch
	 * answers true only when the view's recorded type matches, and a mismatch falls through to
	 * false at the end. Opcodes 286 and 278 accept any type.
	 */
	private boolean applyViewProperty(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return false;

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;

		if (uiCommand.opCode == 271)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.TEXT_VIEW)
			{
				TextView tv = (TextView) view;
				tv.setText(uiCommand.value);
				// New LinearLayout params replace the old ones, so any gravity or margins set
				// earlier, for example by setGravity, are dropped.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(uiCommand.width, uiCommand.height);
				tv.setLayoutParams(lp);
				return true;
			}
		}
		else if (uiCommand.opCode == 272)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.EDIT_TEXT)
			{
				EditText et = (EditText) view;
				et.setText(uiCommand.value);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(uiCommand.width, uiCommand.height);
				et.setLayoutParams(lp);
				return true;
			}
		}
		else if (uiCommand.opCode == 294)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.BUTTON)
			{
				Button btn = (Button) view;
				btn.setText(uiCommand.value);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(uiCommand.width, uiCommand.height);
				btn.setLayoutParams(lp);
				return true;
			}
		}
		else if (uiCommand.opCode == 274)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.CHECK_BOX)
			{
				CheckBox cb = (CheckBox) view;
				cb.setChecked(uiCommand.checked);
				cb.setText(uiCommand.value);
				// The existing params object is changed in place and passed back through
				// setLayoutParams.
				ViewGroup.LayoutParams lp = cb.getLayoutParams();
				lp.width = uiCommand.width;
				lp.height = uiCommand.height;
				cb.setLayoutParams(lp);
				return true;
			}
		}
		else if (uiCommand.opCode == 270)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.IMAGE_VIEW)
			{
				ImageView imageView = (ImageView) view;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = uiCommand.width;
				lp.height = uiCommand.height;
				imageView.setLayoutParams(lp);
				// imagePath is a file path, turned into a file Uri.
				imageView.setImageURI(Uri.fromFile(new File(uiCommand.imagePath)));
				return true;
			}
		}
		else if (uiCommand.opCode == 269)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.WEB_VIEW)
			{
				String url = uiCommand.url;
				if ((!url.startsWith("file:///")) && (!url.startsWith("http://")) && (!url.startsWith("https://")))
					url = "http://" + url;

				try
				{
					X5WebView webView = (X5WebView) view;
					webView.loadUrl(url);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(uiCommand.width, uiCommand.height);
					webView.setLayoutParams(lp);
				}
				catch (Exception ex)
				{

				}

				// Reports true even when loading or resizing threw, because that exception is
				// swallowed.
				return true;
			}
		}
		else if (uiCommand.opCode == 275)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.RADIIO_GROUP)
			{
				RadioGroup radioGroup = (RadioGroup) view;

				// The checked flag selects the orientation: true gives a horizontal row and false
				// a vertical column.
				if (uiCommand.checked)
					radioGroup.setOrientation(LinearLayout.HORIZONTAL);
				else
					radioGroup.setOrientation(LinearLayout.VERTICAL);

				// Clears the selection before the old buttons are removed, so the group keeps no
				// checked id that points at a removed button.
				radioGroup.clearCheck();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = uiCommand.width;
				lp.height = uiCommand.height;
				radioGroup.setLayoutParams(lp);

				radioGroup.removeAllViews();
				List<String> items = uiCommand.items;
				LayoutInflater inflater = LayoutInflater.from(AssistCore.getContext());
				for (int i = 0; i < items.size(); ++i)
				{
					RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ui_radio_button, null);
					// Ids are set to positions 0..n-1, which is how index later finds a button
					// with findViewById.
					radioButton.setId(i);
					radioButton.setText(items.get(i));
					radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					radioButton.setPadding(0, dpToPx(5), 0, dpToPx(5));

					Drawable drawable = AssistCore.getContext().getResources().getDrawable(R.drawable.selector_radio_button);
					// The bounds are 50 raw pixels square and do not scale with density.
					drawable.setBounds(0, 0, 50, 50);
					// 设置图片位置，参数为left,top,right,bottom
					radioButton.setCompoundDrawables(drawable, null, null, null);
					radioGroup.addView(radioButton);
				}

				// An index at or past the button count falls back to 0. For example, with 3 items
				// and index 5, the first button is checked.
				int checkIndex = uiCommand.index;
				if (checkIndex >= radioGroup.getChildCount())
					checkIndex = 0;
				RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkIndex);
				radioButton.setChecked(true);
				return true;
			}
		}
		else if (uiCommand.opCode == 273)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.SPINNER)
			{
				Spinner spinner = (Spinner) view;
				ViewGroup.LayoutParams lp = spinner.getLayoutParams();
				if (lp != null)
				{
					int width = uiCommand.width;
					int height = uiCommand.height;
					// WRAP_CONTENT is -2, so values below it are clamped up. For example, -5
					// becomes -2, while MATCH_PARENT (-1) and positive pixel sizes pass through.
					if (width < ViewGroup.LayoutParams.WRAP_CONTENT)
						width = ViewGroup.LayoutParams.WRAP_CONTENT;
					if (height < ViewGroup.LayoutParams.WRAP_CONTENT)
						height = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.width = width;
					lp.height = height;
					spinner.setLayoutParams(lp);
				}
				List<ViewFactory.SpinnerItem> spinnerItems = new ArrayList<ViewFactory.SpinnerItem>();
				for (int i = 0; i < uiCommand.items.size(); ++i)
				{
					ViewFactory.SpinnerItem item = new ViewFactory.SpinnerItem();
					item.color = 0xFF333333;
					item.text = uiCommand.items.get(i);
					spinnerItems.add(item);
				}
				// A new adapter replaces the old one. Text colours set earlier by setTextColor are
				// lost, and every item starts from the same default colour.
				ViewFactory.SpinnerItemAdapter adapter = new ViewFactory.SpinnerItemAdapter(spinner.getContext(), spinnerItems);
				spinner.setAdapter(adapter);

				int checkIndex = uiCommand.index;
				if (checkIndex >= adapter.getCount())
					checkIndex = 0;
				// getTypedViewValue, serializeLayout and saveState read tagSpinner in preference
				// to the spinner's own position. The listener is given the same index.
				spinner.setTag(R.id.tagSpinner, checkIndex);
				spinner.getViewTreeObserver().addOnGlobalLayoutListener(new SpinnerRestoreListener(this, spinner, checkIndex));
				return true;
			}
		}
		else if (uiCommand.opCode == 296)
		{
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.LINE)
			{
				LinearLayout line = (LinearLayout) view;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(uiCommand.width, uiCommand.height);
				line.setLayoutParams(lp);
				return true;
			}
		}
		else if (uiCommand.opCode == 286)
		{
			// A radio group's enabled state does not reach its buttons by itself, so each child is
			// set as well.
			if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.RADIIO_GROUP)
			{
				view.setEnabled(uiCommand.enabled);
				RadioGroup radioGroup = (RadioGroup) view;
				for (int index = 0; index < radioGroup.getChildCount(); ++index)
				{
					radioGroup.getChildAt(index).setEnabled(uiCommand.enabled);
				}
			}
			else
			{
				if (this.viewTypes[this.currentLayer].get(viewName) == ViewType.EDIT_TEXT)
				{
					// Edit texts change focusability instead of their enabled state. isViewEnabled
					// reads focusability back for this type.
					EditText et = (EditText) view;
					et.setFocusable(uiCommand.enabled);
					et.setFocusableInTouchMode(uiCommand.enabled);
				}
				else
				{
					view.setEnabled(uiCommand.enabled);
				}
			}
			return true;
		}
		else if (uiCommand.opCode == 278)
		{
			// Visibility codes: 2 is invisible, 3 is gone, and any other value, including 0, is
			// visible. getVisibility maps back using the same codes.
			int visibility = uiCommand.visibility;
			if (visibility == 2)
				view.setVisibility(View.INVISIBLE);
			else if (visibility == 3)
				view.setVisibility(View.GONE);
			else
				view.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Sets layout_gravity inside the parent LinearLayout row, not the gravity of a view's own
	 * text. The view's params must be LinearLayout params.
	 */
	private boolean setGravity(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return false;

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.gravity = uiCommand.gravity;
		view.setLayoutParams(lp);
		return true;
	}

	/**
	 * A click is reported only when the view has a tagClick string and both that string and its
	 * plain tag name are non-empty. Any exception, such as a tag that is not a String, is
	 * swallowed. Clicks pass 2 to notifyCall, while changes pass 1.
	 */
	@Override
	public void onClick(View v)
	{
		Object clickFunc = v.getTag(R.id.tagClick);

		if (clickFunc == null)
			return;

		try
		{
			String clickScript = (String) clickFunc;
			String viewName = (String) v.getTag();

			if (!TextUtils.isEmpty(viewName) && !TextUtils.isEmpty(clickScript))
			{
				AssistNative.notifyCall(viewName, clickScript, 2);
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * Attached once when an edit text is created. It reads tagChange on every edit, so a change
	 * script bound later takes effect without replacing the watcher.
	 */
	private class TextChangeWatcher implements TextWatcher
	{
		private String viewName;
		private EditText editText;

		public TextChangeWatcher(EditText editText, String viewName)
		{
			this.viewName = viewName;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The tag is looked up each time, which is why bindChangeListener does not touch edit
			// texts beyond setting this tag.
			Object changeFunc = editText.getTag(R.id.tagChange);

			if (!TextUtils.isEmpty(this.viewName) && (changeFunc != null))
			{
				String changeScript = (String) changeFunc;

				if (!TextUtils.isEmpty(changeScript))
				{
					AssistNative.notifyCall(this.viewName, changeScript, 1);
				}
			}
		}

	}

	/**
	 * Reports every selection with the spinner's tag name and its bound script. A spinner with no
	 * tagChange string is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		Object changeFunc = parent.getTag(R.id.tagChange);

		if (changeFunc == null)
		{
			return;
		}

		String changeScript = (String) changeFunc;
		String viewName = (String) parent.getTag();
		if (!TextUtils.isEmpty(viewName) && !TextUtils.isEmpty(changeScript))
		{
			AssistNative.notifyCall(viewName, changeScript, 1);
		}
	}

	/**
	 * Returns the text of text-like views, the label of a check box, the text of the radio button
	 * whose id equals index, or the text of the spinner item at index. A missing radio button
	 * answers "false", and an out-of-range spinner index, no layer or an unknown name answers "".
	 */
	@SuppressWarnings("unchecked")
	private String getViewValue(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return "";

		String viewName = uiCommand.viewId;
		if (this.viewTypes[this.currentLayer].get(viewName) == null)
			return "";

		String viewValue = "";

		switch ((ViewType) this.viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) this.layers[this.currentLayer].findViewByTag(viewName);
			viewValue = tv.getText().toString();
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) this.layers[this.currentLayer].findViewByTag(viewName);
			viewValue = cb.getText().toString();
			break;
		case RADIIO_GROUP:
		{
			RadioGroup radioGroup = (RadioGroup) this.layers[this.currentLayer].findViewByTag(viewName);
			RadioButton radioButton = (RadioButton) radioGroup.findViewById(uiCommand.index);
			if (radioButton != null)
			{
				viewValue = radioButton.getText().toString();
			}
			else
			{
				return "false";
			}
		}
			break;
		case SPINNER:
		{
			Spinner spinner = (Spinner) this.layers[this.currentLayer].findViewByTag(viewName);
			if (uiCommand.index >= 0 && uiCommand.index < spinner.getCount())
			{
				ViewFactory.SpinnerItem item = (ViewFactory.SpinnerItem) spinner.getItemAtPosition(uiCommand.index);
				viewValue = item.text;
			}
			else
			{
				return "";
			}
		}
			break;
		default:
			break;
		}

		return viewValue;
	}

	private String getTypedViewValue(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return "S";

		String viewName = uiCommand.viewId;
		if (this.viewTypes[this.currentLayer].get(viewName) == null)
			return "S";

		String viewValue = "";

		switch ((ViewType) this.viewTypes[this.currentLayer].get(viewName))
		{
		case TEXT_VIEW:
		case EDIT_TEXT:
		case BUTTON:
			TextView tv = (TextView) this.layers[this.currentLayer].findViewByTag(viewName);
			viewValue = "S" + tv.getText().toString();
			break;
		case CHECK_BOX:
			CheckBox cb = (CheckBox) this.layers[this.currentLayer].findViewByTag(viewName);
			viewValue = "B" + Boolean.toString(cb.isChecked());
			break;
		case RADIIO_GROUP:
		{
			RadioGroup radioGroup = (RadioGroup) this.layers[this.currentLayer].findViewByTag(viewName);
			int checkedId = radioGroup.getCheckedRadioButtonId();
			viewValue = "I" + checkedId;
		}
			break;
		case SPINNER:
		{
			Spinner spinner = (Spinner) this.layers[this.currentLayer].findViewByTag(viewName);
			int index = 0;
			if (spinner.getTag(R.id.tagSpinner) != null)
			{
				// The index recorded under tagSpinner wins over the live selection, so the reply
				// matches what opcode 273 or loadState asked for even before layout applies it.
				index = (Integer) spinner.getTag(R.id.tagSpinner);
			}
			else
			{
				index = spinner.getSelectedItemPosition();
			}
			viewValue = "I" + index;
		}
			break;
		default:
			return "S";
		}

		return viewValue;
	}

	/**
	 * The first call builds the instance, and later calls return the same object.
	 */
	public static UiLayoutManager getInstance()
	{
		if (instance == null)
		{
			instance = new UiLayoutManager();
		}

		return instance;
	}

	// Request handed to the main thread; the caller waits on it until done is set
	class CallRequest
	{
		String request;
		String response;
		/**
		 * Written and read under the request's own monitor: handleRequest sets it and notifies
		 * inside synchronized(callRequest), and runSync checks it inside the same lock.
		 */
		boolean done;

		private CallRequest()
		{
		}
	}

	/**
	 * Must be called off the main thread, because the posted work runs on the main looper and
	 * waiting there would block it. done is checked under the lock, so a reply that lands before
	 * the wait is still seen. The loop also survives spurious wakeups. If the wait is interrupted,
	 * the method returns whatever response holds, which starts as "".
	 */
	public String runSync(String request)
	{
		CallRequest callRequest = new CallRequest();
		callRequest.request = request;
		callRequest.response = "";
		callRequest.done = false;
		this.mainHandler.post(new DeferredCallRunnable(this, callRequest));
		synchronized (callRequest)
		{
			try
			{
				while (!callRequest.done)
				{
					callRequest.wait();
				}
			}
			catch (Exception e)
			{
			}
		}
		return callRequest.response;
	}

	/**
	 * Dismisses a named layer only if it is shown, and answers false otherwise. The window and its
	 * name stay in place, so showLayer can reopen it. Only closing the current layer moves
	 * currentLayer down to the nearest non-null slot below.
	 */
	boolean closeLayout(String layoutName)
	{
		Log.i("NX", "doCloseLayout:" + layoutName);
		if (this.layerIndexes.get(layoutName) == null)
		{
			return false;
		}

		if (!this.layers[this.layerIndexes.get(layoutName)].isShown())
		{
			return false;
		}
		this.layers[this.layerIndexes.get(layoutName)].dismiss();

		// The Integer unboxes for this comparison. For example, with layers in slots 1 to 3 and
		// current 3, closing slot 2 leaves current at 3, while closing slot 3 makes slot 2
		// current.
		if (this.layerIndexes.get(layoutName) == this.currentLayer)
		{
			this.currentLayer -= 1;
			while ((this.currentLayer > 0) && (this.layers[this.currentLayer] == null))
			{
				this.currentLayer -= 1;
			}

			if (this.currentLayer < 0)
			{
				this.currentLayer = 0;
			}
		}

		return true;
	}

	/**
	 * Maps the view's visibility onto the codes used by opcode 278: 0 for visible, 2 for invisible
	 * and 3 for gone. No layer or no view also gives 0.
	 */
	private int getVisibility(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return 0;
		View view = this.layers[this.currentLayer].findViewByTag(uiCommand.viewId);
		if (view == null)
			return 0;
		int visible = 0;
		switch (view.getVisibility())
		{
		case View.VISIBLE:
			visible = 0;
			break;
		case View.INVISIBLE:
			visible = 2;
			break;
		case View.GONE:
			visible = 3;
			break;
		default:
			visible = 0;
			break;
		}

		return visible;
	}

	/**
	 * Builds a JSON object of the current layer's values keyed by tag name. Text-like views give
	 * strings, check boxes give booleans, radio groups give the checked id, and spinners give the
	 * wanted index. Lines, images and web views are left out.
	 */
	private String serializeLayout() throws JSONException, IOException
	{
		if (this.layers[this.currentLayer] == null)
			return "";

		JSONObject jsonObject = new JSONObject();
		Iterator<Map.Entry<String, ViewType>> iterator = this.viewTypes[this.currentLayer].entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, ViewType> entry = iterator.next();
			String key = entry.getKey();
			int viewType = entry.getValue().ordinal();

			// Every ViewType whose ordinal is at or below BUTTON's is cast to TextView, so the
			// enum must keep only TextView-based constants in that range.
			if (viewType <= ViewType.BUTTON.ordinal())
			{
				String value = ((TextView) this.layers[this.currentLayer].findViewByTag(key)).getText().toString();
				jsonObject.put(key, value);
			}
			else if (viewType == ViewType.CHECK_BOX.ordinal())
			{
				boolean checked = ((CheckBox) this.layers[this.currentLayer].findViewByTag(key)).isChecked();
				jsonObject.put(key, checked);
			}
			else if (viewType == ViewType.RADIIO_GROUP.ordinal())
			{
				int checkedId = ((RadioGroup) this.layers[this.currentLayer].findViewByTag(key)).getCheckedRadioButtonId();
				jsonObject.put(key, checkedId);
			}
			else if (viewType == ViewType.SPINNER.ordinal())
			{
				Spinner spinner = ((Spinner) this.layers[this.currentLayer].findViewByTag(key));
				int index = 0;
				if (spinner.getTag(R.id.tagSpinner) != null)
				{
					index = (Integer) spinner.getTag(R.id.tagSpinner);
				}
				else
				{
					index = spinner.getSelectedItemPosition();
				}
				jsonObject.put(key, index);
			}
		}
		return jsonObject.toString();
	}

	/**
	 * For edit texts, focusability stands for enabled, matching what opcode 286 changes. All other
	 * types report View.isEnabled.
	 */
	private boolean isViewEnabled(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
			return false;

		View view = this.layers[this.currentLayer].findViewByTag(uiCommand.viewId);
		if (view == null)
			return false;

		boolean enabled = view.isEnabled();

		if (viewTypes[this.currentLayer].get(uiCommand.viewId) == ViewType.EDIT_TEXT)
		{
			EditText et = (EditText) view;
			enabled = et.isFocusable();
		}

		return enabled;
	}

	/**
	 * Posts the refresh and returns at once, without waiting for it as runSync does.
	 */
	public void refresh()
	{
		this.mainHandler.post(new RefreshRunnable(this));
	}

	/**
	 * Increments before storing, so after closeLayout lowers currentLayer, the next push reuses
	 * the slot just above. The window stored there before is replaced without being dismissed
	 * here. Both listeners are given the layer name and not the slot.
	 */
	private void pushLayer(String layoutName, int width, int height)
	{
		this.currentLayer += 1;
		this.layers[this.currentLayer] = viewFactory.createFloatWindow(layoutName, width, height);
		// A name that pointed at this slot before belongs to the closed layer it replaces.
		this.layerIndexes.values().remove(this.currentLayer);
		this.layerIndexes.put(layoutName, this.currentLayer);
		// A new map per push means views recorded for a window that earlier held this slot are
		// forgotten.
		this.viewTypes[this.currentLayer] = new HashMap();
		this.layers[this.currentLayer].setTabClickListener(new TagClickListener(this, layoutName));
		this.layers[this.currentLayer].setCloseClickListener(new LayerCloseListener(this, layoutName));
	}

	/**
	 * Reads a JSON file of the shape saveState writes and applies only the keys known on the
	 * current layer, skipping the others. A value of the wrong JSON type throws, and keys already
	 * applied stay applied. With no layer the map for slot 0 is still null, so nothing is read.
	 */
	private void loadState(String filePath) throws JSONException, IOException
	{
		if (this.viewTypes[this.currentLayer] == null)
			return;

		JSONObject jsonObject = new JSONObject(FileUtils.readFileToString(new File(filePath)));

		Iterator<String> keysIterator = jsonObject.keys();
		while (keysIterator.hasNext())
		{
			String key = keysIterator.next();
			if (this.viewTypes[this.currentLayer].get(key) == null)
				continue;
			int viewType = ((ViewType) this.viewTypes[this.currentLayer].get(key)).ordinal();

			if (viewType <= ViewType.BUTTON.ordinal())
			{
				TextView textView = (TextView) this.layers[this.currentLayer].findViewByTag(key);
				textView.setText(jsonObject.getString(key));
			}
			else if (viewType == ViewType.CHECK_BOX.ordinal())
			{
				CheckBox cb = (CheckBox) this.layers[this.currentLayer].findViewByTag(key);
				cb.setChecked(jsonObject.getBoolean(key));
			}
			else if (viewType == ViewType.RADIIO_GROUP.ordinal())
			{
				RadioGroup radioGroup = (RadioGroup) this.layers[this.currentLayer].findViewByTag(key);
				// Radio values are treated as button ids. They are range-checked against the child
				// count because ids equal positions; -1 (none checked) clears the group.
				if (jsonObject.getInt(key) < radioGroup.getChildCount())
				{
					radioGroup.check(jsonObject.getInt(key));
				}
			}
			else if (viewType == ViewType.SPINNER.ordinal())
			{
				Spinner spinner = (Spinner) this.layers[this.currentLayer].findViewByTag(key);
				Log.i("NX", "spinner:" + spinner + ";" + key);
				// A value below the item count is stored under tagSpinner straight away, so reads
				// report it before the listener runs on the next layout.
				if (jsonObject.getInt(key) < spinner.getCount())
				{
					int value = jsonObject.getInt(key);
					spinner.setTag(R.id.tagSpinner, value);
					spinner.getViewTreeObserver().addOnGlobalLayoutListener(new SpinnerSelectionListener(this, spinner, value));
				}
			}
		}
	}

	/**
	 * Called with the command's layerName, which is used as a view tag here. A name that belongs
	 * to a layer answers false. The view fills its row in both directions.
	 */
	private boolean maximizeView(String viewName)
	{
		if (this.layerIndexes.get(viewName) != null)
		{
			return false;
		}

		if (this.viewTypes[this.currentLayer].get(viewName) == null)
			return false;

		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(lp);
		return true;
	}

	/**
	 * Answers true whenever a current layer exists, even if the row call threw. handleRequest
	 * ignores the result and always replies "true".
	 */
	private boolean setRowVisibility(String parent, String row, int visibility)
	{
		if (this.layers[this.currentLayer] != null)
		{
			try
			{
				this.layers[this.currentLayer].setRowVisibility(parent, row, visibility);
			}
			catch (Exception ex)
			{

			}
			return true;
		}
		return false;
	}

	/**
	 * focusable equal to 1 shows the window focusable, and any other value shows it non-focusable.
	 * An already shown layer is left alone, and the reply is still true.
	 */
	private boolean showLayer(String layoutName, int focusable)
	{
		if (this.layerIndexes.get(layoutName) == null)
		{
			return false;
		}
		try
		{
			if (!this.layers[this.layerIndexes.get(layoutName)].isShown())
			{
				this.layers[this.layerIndexes.get(layoutName)].show(focusable == 1);
			}
		}
		catch (Exception ex)
		{

		}
		return true;
	}

	/**
	 * Answers true for any known layer name, even if selecting the tab threw.
	 */
	private boolean selectTab(String layoutName, String tabName)
	{
		if (this.layerIndexes.get(layoutName) == null)
		{
			return false;
		}

		try
		{
			this.layers[this.layerIndexes.get(layoutName)].setSelectedTab(tabName);
		}
		catch (Exception ex)
		{

		}
		return true;
	}

	/**
	 * Parses the request, runs the branch for its opcode and only then publishes the reply. The
	 * waiting caller stays blocked until the final synchronized block is reached. A request that
	 * does not parse gets "".
	 */
	void handleRequest(CallRequest callRequest)
	{
		String response = "";
		UiCommand uiCommand = UiCommand.parse(callRequest.request);
		if (uiCommand == null)
		{
			response = "";
		}
		else if (uiCommand.opCode == 256)
		{
			// Always answers "true". The new window is not shown by this command; opcode 288 shows
			// it.
			pushLayer(uiCommand.layerName, uiCommand.width, uiCommand.height);
			response = "true";
		}
		else if (uiCommand.opCode == 288)
		{
			response = Boolean.toString(showLayer(uiCommand.layerName, uiCommand.index));
		}
		else if (uiCommand.opCode == 289)
		{
			// The reply is "true" whether or not a layer was closed.
			closeLayout(uiCommand.layerName);
			response = "true";
		}
		else if (uiCommand.opCode == 295)
		{
			response = Boolean.toString(selectTab(uiCommand.layerName, uiCommand.value));
		}
		else if (uiCommand.opCode == 293)
		{
			response = Boolean.toString(bindClick(uiCommand));
		}
		else if (uiCommand.opCode == 305)
		{
			setRowVisibility(uiCommand.layerName, uiCommand.viewId, uiCommand.visibility);
			response = "true";
		}
		else if (uiCommand.opCode == 303)
		{
			response = Boolean.toString(bindChangeListener(uiCommand));
		}
		else if (uiCommand.opCode == 306)
		{
			response = Boolean.toString(bindJsCall(uiCommand));
		}
		else if (uiCommand.opCode == 307)
		{
			response = Boolean.toString(loadWebUrl(uiCommand));
		}
		else if (uiCommand.opCode == 257)
		{
			if (this.layers[this.currentLayer] != null)
			{
				// Each row consumes one id from nextId, and the row is then addressed by its tag
				// name.
				this.layers[this.currentLayer].addRow(nextId(), uiCommand.viewId, uiCommand.layerName, uiCommand.width, uiCommand.height, uiCommand.value);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 258)
		{
			if (this.layers[this.currentLayer] != null)
			{
				// Every tab is MATCH_PARENT wide. Only the height comes from the command.
				this.layers[this.currentLayer].addTab(uiCommand.viewId, ViewGroup.LayoutParams.MATCH_PARENT, uiCommand.height);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 259)
		{
			if (this.layers[this.currentLayer] != null)
			{
				boolean result = this.layers[this.currentLayer].addTabContent(nextId(), uiCommand.viewId, uiCommand.layerName, uiCommand.value);
				response = Boolean.toString(result);
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 260)
		{
			if (this.layers[this.currentLayer] != null)
			{
				// The button gets this object as its click listener at creation, so bindClick only
				// has to supply the script tag.
				Button button = viewFactory.createButton(nextId(), uiCommand.viewId, uiCommand.value, uiCommand.width, uiCommand.height);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.BUTTON);
				button.setOnClickListener(this);
				this.layers[this.currentLayer].addViewToRow(button, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "";
				// The final block still sets done, so the caller receives an empty reply rather
				// than "false".
				callRequest.done = false;
			}
		}
		else if (uiCommand.opCode == 261)
		{
			if (this.layers[this.currentLayer] != null)
			{
				EditText edit = viewFactory.createEditText(nextId(), uiCommand.viewId, uiCommand.value, uiCommand.width, uiCommand.height);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.EDIT_TEXT);
				this.layers[this.currentLayer].addViewToRow(edit, uiCommand.layerName);
				// The watcher is added after the view is placed in its row, with the tag name it
				// reports under.
				edit.addTextChangedListener(new TextChangeWatcher(edit, uiCommand.viewId));
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 262)
		{
			if (this.layers[this.currentLayer] != null)
			{
				TextView text = viewFactory.createTextView(nextId(), uiCommand.viewId, uiCommand.value, uiCommand.width, uiCommand.height);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.TEXT_VIEW);
				this.layers[this.currentLayer].addViewToRow(text, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 263)
		{
			if (this.layers[this.currentLayer] != null)
			{
				CheckBox checkBox = viewFactory.createCheckBox(nextId(), uiCommand.viewId, uiCommand.value, uiCommand.width, uiCommand.height, uiCommand.checked);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.CHECK_BOX);
				this.layers[this.currentLayer].addViewToRow(checkBox, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 264)
		{
			if (this.layers[this.currentLayer] != null)
			{
				// The id is taken before the group is built; the group's view keeps none, since
				// its buttons' ids are their positions.
				int nextId = nextId();
				RadioGroup radioGroup = viewFactory.createRadioGroup(nextId, uiCommand.viewId, uiCommand.items, uiCommand.index, uiCommand.width, uiCommand.height, uiCommand.checked);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.RADIIO_GROUP);
				this.layers[this.currentLayer].addViewToRow(radioGroup, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 265)
		{
			if (this.layers[this.currentLayer] != null)
			{
				List<ViewFactory.SpinnerItem> items = new ArrayList<ViewFactory.SpinnerItem>();
				for (int i = 0; i < uiCommand.items.size(); ++i)
				{
					ViewFactory.SpinnerItem item = new ViewFactory.SpinnerItem();
					item.text = uiCommand.items.get(i);
					item.color = 0xFF333333;
					items.add(item);
				}
				// The spinner is built from fresh items carrying the command's texts and the
				// default colour, with index as the starting selection.
				Spinner spinner = viewFactory.createSpinner(nextId(), uiCommand.viewId, items, uiCommand.index, uiCommand.width, uiCommand.height);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.SPINNER);
				this.layers[this.currentLayer].addViewToRow(spinner, uiCommand.layerName);
				spinner.setOnItemSelectedListener(this);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 266)
		{
			if (this.layers[this.currentLayer] != null)
			{
				LinearLayout line = viewFactory.createLine(nextId(), uiCommand.viewId, uiCommand.width, uiCommand.height);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.LINE);
				this.layers[this.currentLayer].addViewToRow(line, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 267)
		{
			if (this.layers[this.currentLayer] != null)
			{
				ImageView imgView = viewFactory.createImageView(nextId(), uiCommand.viewId, uiCommand.width, uiCommand.height, uiCommand.imagePath);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.IMAGE_VIEW);
				// Images also route clicks to onClick, so bindClick works on them just as on
				// buttons.
				imgView.setOnClickListener(this);
				this.layers[this.currentLayer].addViewToRow(imgView, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if (uiCommand.opCode == 268)
		{
			if (this.layers[this.currentLayer] != null)
			{
				X5WebView webView = ViewFactory.createWebView(AssistCore.getContext(), nextId(), uiCommand.viewId, uiCommand.width, uiCommand.height, uiCommand.url);
				this.viewTypes[this.currentLayer].put(uiCommand.viewId, ViewType.WEB_VIEW);
				this.layers[this.currentLayer].addViewToRow(webView, uiCommand.layerName);
				response = "true";
			}
			else
			{
				response = "false";
			}
		}
		else if ((uiCommand.opCode == 294) || (uiCommand.opCode == 269)
				|| (uiCommand.opCode == 270) || (uiCommand.opCode == 271)
				|| (uiCommand.opCode == 273) || (uiCommand.opCode == 272)
				|| (uiCommand.opCode == 274) || (uiCommand.opCode == 275)
				|| (uiCommand.opCode == 286) || (uiCommand.opCode == 278) || uiCommand.opCode == 296)
		{
			response = (applyViewProperty(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 282)
		{
			// The view name travels in the command's layerName field for this opcode.
			response = (maximizeView(uiCommand.layerName)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 285)
		{
			response = (setPadding(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 297)
		{
			response = (setTextSize(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 302)
		{
			response = (setInputType(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 277)
		{
			response = (setViewText(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 279)
		{
			response = (setTextColor(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 280)
		{
			response = (setTitleBackground(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 283)
		{
			response = (setGravity(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 281)
		{
			
			response = (applyBackground(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 276)
		{
			response = (setLayerTitle(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 298)
		{
			response = getViewValue(uiCommand);
		}
		else if (uiCommand.opCode == 300)
		{
			response = (isViewEnabled(uiCommand)) ? "true" : "false";
		}
		else if (uiCommand.opCode == 299)
		{
			int textColor = getViewColor(uiCommand);
			// Formatted as lower-case hex of the ARGB int. For example, opaque white (-1) becomes
			// "ffffffff", and a missing view gives "0".
			response = String.format("%x", textColor) ;
		}
		else if (uiCommand.opCode == 301)
		{
			// Sent as the decimal code, for example "3" for a view that is gone.
			response = String.format("%d", getVisibility(uiCommand));
		}
		else if (uiCommand.opCode == 290)
		{
			response = getTypedViewValue(uiCommand);
		}
		else if (uiCommand.opCode == 304)
		{
			try
			{
				// Any failure while building the JSON gives an empty reply.
				response = serializeLayout();
			}
			catch (Exception ex)
			{
				response = "";
			}
		}
		else if (uiCommand.opCode == 291)
		{
			try
			{
				// The state file path travels in the command's imagePath field, both here and for
				// opcode 292.
				loadState(uiCommand.imagePath);
				response = "true";
			}
			catch (Exception ex)
			{
				Log.i("NX", ex.toString());
				response = "false";
			}
		}
		else if (uiCommand.opCode == 292)
		{
			// Stays "false" unless the write completes without an exception.
			response = "false";
			try
			{
				saveState(uiCommand.imagePath);
				response = "true";
			}
			catch (Exception ex)
			{

			}
		}
		// Setting done and notifying under the request's monitor pairs with the wait loop in
		// runSync and wakes the waiting caller.
		synchronized (callRequest)
		{
			callRequest.response = response;
			try
			{
				callRequest.done = true;
				callRequest.notify();
			}
			catch (Exception ex)
			{

			}
		}
	}

	/**
	 * Writes the current layer's values to a file in the same JSON shape as serializeLayout,
	 * replacing any existing content. Spinners that cannot be found are skipped instead of failing
	 * the save.
	 */
	private void saveState(String filePath) throws JSONException, IOException
	{
		if (this.layers[this.currentLayer] == null)
			return;
		JSONObject jsonObject = new JSONObject();
		Iterator<Map.Entry<String, ViewType>> iterator = this.viewTypes[this.currentLayer].entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, ViewType> entry = iterator.next();
			String key = entry.getKey();
			int viewType = entry.getValue().ordinal();

			if (viewType <= ViewType.BUTTON.ordinal())
			{
				String value = ((TextView) this.layers[this.currentLayer].findViewByTag(key)).getText().toString();
				jsonObject.put(key, value);
			}
			else if (viewType == ViewType.CHECK_BOX.ordinal())
			{
				boolean checked = ((CheckBox) this.layers[this.currentLayer].findViewByTag(key)).isChecked();
				jsonObject.put(key, checked);
			}
			else if (viewType == ViewType.RADIIO_GROUP.ordinal())
			{
				int checkedId = ((RadioGroup) this.layers[this.currentLayer].findViewByTag(key)).getCheckedRadioButtonId();
				jsonObject.put(key, checkedId);
			}
			else if (viewType == ViewType.SPINNER.ordinal())
			{
				Spinner spinner = (Spinner) this.layers[this.currentLayer].findViewByTag(key);
				if (spinner != null)
				{
					int index = 0;
					if (spinner.getTag(R.id.tagSpinner) != null)
					{
						index = (Integer) spinner.getTag(R.id.tagSpinner);
					}
					else
					{
						index = spinner.getSelectedItemPosition();
					}
					Log.i("NX", "pos=>" + index);
					jsonObject.put(key, index);
				}
			}
		}
		// This overload of commons-io writeStringToFile uses the platform default charset.
		FileUtils.writeStringToFile(new File(filePath), jsonObject.toString());
	}

	/**
	 * Loads value exactly as given, without the scheme prefixing that opcode 269 applies. Any view
	 * that is found answers true, even if it is not a web view or loading threw.
	 */
	private boolean loadWebUrl(UiCommand uiCommand)
	{
		if (this.layers[this.currentLayer] == null)
		{
			return false;
		}

		String viewName = uiCommand.viewId;
		View view = this.layers[this.currentLayer].findViewByTag(viewName);
		if (view == null)
			return false;
		if (view instanceof X5WebView)
		{
			try
			{
				X5WebView wv = (X5WebView) view;
				wv.loadUrl(uiCommand.value);
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}

	/**
	 * Scales by densityDpi / 160 and truncates toward zero. For example, 5 dp at 440 dpi is 5 ×
	 * 2.75 = 13.75, which becomes 13 px.
	 */
	private int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = AssistCore.getContext().getResources().getDisplayMetrics();
		return (int) (dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}
}
