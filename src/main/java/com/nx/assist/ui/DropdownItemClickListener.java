/*
 * Handles a tap on a popup row: copies the row's text to the anchor, records the position as
 * selectedIndex, closes the popup, then notifies the listener with (position, true).
 */
package com.nx.assist.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

/**
 * 下拉选择项点击事件监听器。当用户选择其中一项后，如果有指定发现选择事件，则把相关参数回调给调用者。
 * 
 */
class DropdownItemClickListener implements AdapterView.OnItemClickListener{
	final Dropdown owner;
	
	DropdownItemClickListener(Dropdown owner){
		this.owner=owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because ComboAdapter builds every row as a TextView.
		TextView text = (TextView) view ;	
		owner.textView.setText(text.getText());
		owner.selectedIndex = position;
		
		if(owner.popup != null) {
		    owner.arrowIcon.setImageResource(R.drawable.ic_dropdown_normal);
		    owner.popup.dismiss();//隐藏弹出窗和下拉选择项
		}
		
		if(owner.listener!=null){
			owner.listener.onItemSelected(owner.selectedIndex, true);
		}
	}
	
}
