/*
 * A LinearLayout configured from a ViewNode. Width and height default to MATCH_PARENT, and the
 * orientation attribute keeps VERTICAL and maps any other value to HORIZONTAL. The background is
 * the loaded drawable, or transparent when none loads.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 条目容器（群组容器），占用一个整行
 * 
 *
 */
public class ItemContainer extends LinearLayout {
    private ViewNode attrs=null;
	
	public ItemContainer(Context context, ViewNode attrs) {
		super(context);
		this.attrs = attrs;
				
		int width = attrs.getIntAttribute("width", LayoutParams.MATCH_PARENT);
		int height = attrs.getIntAttribute("height", LayoutParams.MATCH_PARENT);
			
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		
		int orientation = attrs.getIntAttribute("orientation", VERTICAL);
		if(orientation != VERTICAL){
			orientation = HORIZONTAL;
		}
		Drawable bg = attrs.loadBackground("background");		
								
		this.setOrientation(orientation);
		this.setLayoutParams(params);					
							
		if(bg!= null){
			this.setBackground(bg);
		}else{
			this.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Passes children straight through, unlike the option containers, which filter for
	 * OptionItems.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);		
	}
	
}
