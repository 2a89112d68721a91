/*
 * parse copies each known key of a JSON object into the matching field using opt getters. Unknown
 * keys are ignored, and a value of the wrong type falls back to the default instead of failing.
 */
package com.nx.baseui;

import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One request to UiLayoutManager.runSync: a plain JSON object whose keys are the field names.
 */
class UiCommand
{
	int opCode;
	String layerName;
	String viewId;
	String value;
	String colorStr;
	String imagePath;
	String url;
	int width;
	int height;
	int index;
	int textSize;
	int gravity;
	int visibility;
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	boolean checked;
	boolean enabled;
	/**
	 * Starts empty and stays empty when the request has no items array.
	 */
	List<String> items = new ArrayList<String>();

	/**
	 * Missing keys take the defaults below: sizes WRAP_CONTENT, textSize -1 (14sp), enabled true.
	 * Returns null when the request is not a JSON object.
	 */
	static UiCommand parse(String request)
	{
		try
		{
			JSONObject jo = new JSONObject(request);
			UiCommand cmd = new UiCommand();
			// A missing opCode reads as 0, and missing strings read as empty strings, never null.
			cmd.opCode = jo.optInt("opCode");
			cmd.layerName = jo.optString("layerName");
			cmd.viewId = jo.optString("viewId");
			cmd.value = jo.optString("value");
			cmd.colorStr = jo.optString("colorStr");
			cmd.imagePath = jo.optString("imagePath");
			cmd.url = jo.optString("url");
			// For example, a request with only opCode 278 gives width and height -2, which is
			// WRAP_CONTENT.
			cmd.width = jo.optInt("width", ViewGroup.LayoutParams.WRAP_CONTENT);
			cmd.height = jo.optInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
			cmd.index = jo.optInt("index");
			cmd.textSize = jo.optInt("textSize", -1);
			cmd.gravity = jo.optInt("gravity");
			cmd.visibility = jo.optInt("visibility");
			cmd.paddingLeft = jo.optInt("paddingLeft");
			cmd.paddingTop = jo.optInt("paddingTop");
			cmd.paddingRight = jo.optInt("paddingRight");
			cmd.paddingBottom = jo.optInt("paddingBottom");
			cmd.checked = jo.optBoolean("checked");
			// checked defaults to false but enabled defaults to true, so a request must set
			// enabled to false to disable.
			cmd.enabled = jo.optBoolean("enabled", true);
			JSONArray items = jo.optJSONArray("items");
			if (items != null)
			{
				for (int i = 0; i < items.length(); i++)
				{
					// Numbers and booleans in the array become their text form; for example, 3
					// becomes "3".
					cmd.items.add(items.optString(i));
				}
			}
			return cmd;
		}
		catch (Exception ex)
		{
			// Callers get null rather than an exception and must check for it.
			return null;
		}
	}
}
