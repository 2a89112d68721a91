/*
 * Reads the function name from the group's tagChange tag and the group name from its plain tag. It
 * notifies the script only when both are non-empty.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.widget.RadioGroup;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistNative;

/**
 * Sends a radio group change to the script bound by opCode 303 (mode 1, as for other changes).
 */
class RadioGroupTagListener implements RadioGroup.OnCheckedChangeListener
{
	final UiLayoutManager outer;

	RadioGroupTagListener(UiLayoutManager outer)
	{
		this.outer = outer;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		Object changeFunc = group.getTag(R.id.tagChange);
		String viewName = (String) group.getTag();
		if ((changeFunc != null) && !TextUtils.isEmpty(viewName) && !TextUtils.isEmpty((String) changeFunc))
		{
			// checkedId is not sent; only the two names and mode 1 go out.
			AssistNative.notifyCall(viewName, (String) changeFunc, 1);
		}
	}
}
