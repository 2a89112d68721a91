/*
 * Opens the popup when the anchor is tapped, sizing it to the row count and placing it below the
 * anchor, or above it when it would pass the bottom of the root view's visible area.
 */
package com.nx.assist.ui;

import android.graphics.Rect;
import android.view.View;

import com.aiwancoc.com.zsb.R;

/**
 * 单击事件监听器，用于显示下拉选择项
 * 
 */
class DropdownClickListener implements View.OnClickListener{
	final Dropdown owner;
	final int maxItems;
	
	DropdownClickListener(Dropdown owner, int maxItems){
		this.owner=owner;
		this.maxItems=maxItems;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.popup!=null){
			if(!owner.popup.isShowing()){
				
				owner.arrowIcon.setImageResource(R.drawable.ic_dropdown_actived);
				
				int mi = maxItems;
				if(mi<=0){//如果没有定义可Item显示数，则自动跟随全部Item展开
				    mi = owner.items.size();	
				}
				
				// With maxitems 0 or less and no items, one row is still kept so the popup has
				// height.
				if(mi==0){//如果列表为空，则也保留一行高度显示
				    mi=1;
				}
				
				int wh=mi*owner.anchorView.getHeight();
				owner.popup.setHeight(wh);
								
				int[] anchorPos=new int[2];
				int[] rootPos=new int[2];
				Rect aAnchor=new Rect();
				Rect aRoot=new Rect();
				owner.anchorView.getLocationOnScreen(anchorPos);
				owner.anchorView.getLocalVisibleRect(aAnchor);
				owner.anchorView.getRootView().getLocationOnScreen(rootPos);
				owner.anchorView.getRootView().getLocalVisibleRect(aRoot);
									
				aAnchor.offset(anchorPos[0], anchorPos[1]);
				aRoot.offset(rootPos[0], rootPos[1]);
								
				// Both rects are in screen coordinates. Example: anchor top 1000, height 40, popup
				// 3×40=120, visible bottom 1100. Since 1040+120 exceeds 1100, the offset
				// -(120+2+40) puts the popup's top at 878, ending 2 px above the anchor.
				if(aAnchor.bottom + wh > aRoot.bottom){
					//弹出窗的底部超出了屏幕范围(或窗口范围)
					//将弹出窗放置在锚元素的上面
					owner.popup.showAsDropDown(owner.anchorView, 0, -(wh+2+aAnchor.height()));
				}else{
					//默认的高度在锚元素的底部
					owner.popup.showAsDropDown(owner.anchorView, 0, 2);
				}
				
			}
		}	
	}
	
}
