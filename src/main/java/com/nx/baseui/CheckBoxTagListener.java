/*
 * Reads the function name from the tagChange tag and the view name from the plain tag. It calls
 * the native notifier only when both are non-empty.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;

/**
 * Sends a check box change to the script bound by opCode 303 (mode 1, as for other changes).
 */
class CheckBoxTagListener implements CompoundButton.OnCheckedChangeListener
{
	final UiLayoutManager outer;

	CheckBoxTagListener(UiLayoutManager outer)
	{
		this.outer = outer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Object changeFunc = buttonView.getTag(R.id.tagChange);
		String viewName = (String) buttonView.getTag();
		if ((changeFunc != null) && !TextUtils.isEmpty(viewName) && !TextUtils.isEmpty((String) changeFunc))
		{
			// The new checked state is not sent; only the two names and the mode go to the script.
			AssistNative.notifyCall(viewName, (String) changeFunc, 1);
		}
	}
}
