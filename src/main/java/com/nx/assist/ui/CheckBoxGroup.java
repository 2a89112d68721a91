/*
 * Turns OptionItem children into styled CheckBoxes in a left-to-right, wrapping FlexboxLayout, and
 * reports changes by position. Size, background and a group text size come from the ViewNode at
 * construction. addView then converts each OptionItem, and the child index of each CheckBox is the
 * index used by getCheckedIndices, checkItem and the OnItemSelectListener callback. Every method
 * that walks the children casts them to CheckBox, which holds because addView(View) adds nothing
 * else.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aiwancoc.com.zsb.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选框组件
 * 
 *
 */
public class CheckBoxGroup extends FlexboxLayout implements CompoundButton.OnCheckedChangeListener{
    private ViewNode attrs=null;
    /**
     * Group-wide text size in sp, used only for items that set no size of their own; -1 or any
     * value up to 0 leaves the CheckBox default.
     */
    private int textSize = -1;
    private OnItemSelectListener listener = null;
    
    public CheckBoxGroup(Context context, ViewNode attrs) {
        super(context);
        Drawable bg = attrs.loadBackground("background");
        textSize = attrs.getIntAttribute("textsize", -1);
                
        int width = attrs.getIntAttribute("width", LayoutParams.WRAP_CONTENT);
        int height = attrs.getIntAttribute("height", LayoutParams.WRAP_CONTENT);
        
        FlexboxLayout.LayoutParams flexboxlayoutParams = new FlexboxLayout.LayoutParams(width, height);
        this.setLayoutParams(flexboxlayoutParams);
        
        this.setFlexDirection(FlexDirection.ROW);
        this.setJustifyContent(JustifyContent.FLEX_START);
        this.setFlexWrap(FlexWrap.WRAP);

        if(bg!= null){
            this.setBackground(bg);
        }
    }

    /**
     * 返回控件容器中选中的索引值（不是DOM树中的层次索引，而是容器中同级子控件的索引）
     * 
     * @return
     */
    public List<Integer> getCheckedIndices() {
        // Indices are collected in child order, so the list is ascending; with no children or none
        // checked it is empty.
        List<Integer> selected = new ArrayList<Integer>();
        
        int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            CheckBox box = (CheckBox) this.getChildAt(i);
            if (box.isChecked()) {
                selected.add(i);
            }
        }
        return selected;
    }

    /**
     * 函数内部，把View同容器的各父级子元素索引相对应起来
     * 
     */
    @Override
    public void addView(View child) {
        // Only OptionItem children become CheckBoxes; any other view passed here is dropped, so it
        // never becomes a child and never shifts the indices.
        if(child instanceof OptionItem){
            OptionItem item = (OptionItem)child;
            
            CheckBox box = new CheckBox(this.getContext());
            box.setButtonDrawable(R.drawable.draw_checkbox);
            
            String label = item.getText();
            int textColor = item.getTextColor();
            int textSize = item.getTextSize();
            
            box.setText(label);
            box.setTextColor(textColor);
            // Text size precedence is the item's own textsize if positive, else the group's
            // textsize if positive, else the CheckBox default; e.g. item -1 with group 14 gives
            // 14sp.
            if(textSize > 0){
                box.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }else{
                if(this.textSize > 0) {
                    box.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
                }
            }
            
            // Every box reports through onCheckedChanged, which maps it back to its index.
            box.setOnCheckedChangeListener(this);

            super.addView(box, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }
    
    /**
     * 当运行期间，复选组确定选中状态时，调用此函数
     * 
     * @param index
     */
    public void checkItem(int index) {
        int n = this.getChildCount();
        // Out-of-range indices are ignored. setChecked fires onCheckedChanged when the state
        // changes, so the listener also hears checks made here.
        if (index >= 0 && index < n) {
            CheckBox box = (CheckBox) this.getChildAt(index);
            box.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = this.getChildAt(i);
            // The box's position is found by identity, so the reported index is its current child
            // index; the listener gets both checks and unchecks.
            if(child==buttonView){
                if(listener!=null){
                    listener.onItemSelected(i, isChecked);
                }
            }
        }   
    }
    
    

    /**
     * 禁用或启用此复选框组
     * 
     * @param enable
     */
    public void setEnableEx(boolean enable){
        super.setEnabled(enable);
        int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            CheckBox box = (CheckBox) this.getChildAt(i);
            box.setEnabled(enable);
        }       
    }
    
 
    /**
     * 设置选择项改变监听器
     * 
     * @param listener
     */
    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
    
    public void uncheckAll() {
        int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            // Each box that was checked fires onCheckedChanged, giving the listener one (index,
            // false) call per box that changes.
            CheckBox box = (CheckBox) this.getChildAt(i);
            box.setChecked(false);
        }        
    }

}
