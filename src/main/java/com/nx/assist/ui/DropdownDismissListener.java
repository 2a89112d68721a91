/*
 * When the popup closes by any route, resets the owning Dropdown's arrow icon to its normal image
 * and calls dismiss on the popup.
 */
package com.nx.assist.ui;

import android.widget.PopupWindow;

import com.aiwancoc.com.zsb.R;

/**
 * 当下拉选择列表关闭时触发的监听器
 * 
 */
class DropdownDismissListener implements PopupWindow.OnDismissListener{
	final DropdownLayoutListener owner;
	
	DropdownDismissListener(DropdownLayoutListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onDismiss() {
		owner.owner.arrowIcon.setImageResource(R.drawable.ic_dropdown_normal);
		owner.owner.popup.dismiss();
	}
	
}
