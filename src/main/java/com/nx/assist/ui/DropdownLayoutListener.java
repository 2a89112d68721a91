/*
 * Runs on every global layout of the Dropdown. The first time, once the anchor has been laid out,
 * it creates the focusable popup sized from the anchor and maxItems and shows the selected item's
 * text; later passes only match the popup width to the anchor.
 */
package com.nx.assist.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * 在合适的时候，完成下拉选择项的布局位置。同时处理下拉选择框中的动态数据，如：事件指定的选中项
 *
 */
class DropdownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final Dropdown owner;
	final int maxItems;
	
	DropdownLayoutListener(Dropdown owner, int maxItems){
		this.owner=owner;
		this.maxItems = maxItems;
	}
	
	@Override
	public void onGlobalLayout() {
		if(owner.popup==null){
		    int mi = maxItems;
		    if(mi<=0){//如果没有定义最大显示的项数，则跟随全部选择项一同展开和显示。
		        mi = owner.items.size();
		    }
		    
		    if(mi == 0){
		        mi=1;
		    }
		    
			owner.popup=new PopupWindow(owner.dropdownView, owner.anchorView.getWidth(), mi*owner.anchorView.getHeight(), true);
			owner.popup.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(owner.getContext(), 1.0f));
			owner.popup.setFocusable(true);
			owner.popup.setOutsideTouchable(true);
			owner.popup.setOnDismissListener(new DropdownDismissListener(this));//当下拉列表关闭时，执行一些操作
			
			// An out-of-range select attribute falls back to the first item, e.g. select 5 with 3
			// items gives 0.
			if(owner.selectedIndex<0 || owner.selectedIndex>=owner.items.size()){
			    owner.selectedIndex=0;
			}
			
			if(owner.items.size()>0){
			    owner.textView.setText(owner.items.get(owner.selectedIndex).getText());
			}
			
		}else{
			owner.popup.setWidth(owner.anchorView.getWidth());
		}
	}
	
}
