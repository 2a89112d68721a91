/*
 * A data-only view holding one option's text and its ViewNode. CheckBoxGroup, RadioGroup2 and
 * Dropdown read it but never add it to the screen. Text size -1 means unset.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.view.View;

/**
 * 单选框，复选框，下拉选择框中的元素，通常和容器一起组成组合控件
 * 
 *
 */
public class OptionItem extends View {
    private String text="";
    private ViewNode attrs=null;
    
    public OptionItem(Context context, ViewNode attrs) {
        super(context);
        this.text = attrs.getAttribute("text");
        this.attrs = attrs;
    }
    
    public String getText(){
        return this.text;
    }
    
    public int getTextColor() {
        return attrs.getColorAttribute("textcolor", Colors.littleBlack);
    }
    
    public int getTextSize() {
        return attrs.getIntAttribute("textsize", -1);
    }
}
