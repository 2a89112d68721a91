/*
 * Single-choice counterpart of CheckBoxGroup: OptionItem children become RadioButtons in a
 * wrapping FlexboxLayout. Exclusivity is kept by hand in onCheckedChanged, because the buttons sit
 * outside an Android RadioGroup. selectedIndex, the child index of the last checked button, is
 * shared by onCheckedChanged, setSelectedIndex and getSelectedIndex. The listener hears only
 * selections, each as (index, true).
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.aiwancoc.com.zsb.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

/**
 * 单选组件
 * 
 *
 */
public class RadioGroup2 extends FlexboxLayout implements CompoundButton.OnCheckedChangeListener {
    
    private ViewNode attrs=null;
    /**
     * Starts at 0, so getSelectedIndex reports 0 once any child exists, even if no button has been
     * checked.
     */
    private int selectedIndex=0;
    private OnItemSelectListener listener = null;
    private int textSize = -1;
    public RadioGroup2(Context context, ViewNode attrs) {
        super(context);  
        
        this.attrs = attrs;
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
     * 单选组中，当前处于选择中的子项索引号
     * 
     * @return
     */
    public int getSelectedIndex(){
        int n = this.getChildCount();
        // Returns -1 when there are no children or the stored index is past the end.
        if(selectedIndex >=0 && selectedIndex < n){
            return selectedIndex;
        }
        return -1;
    }
    
    
    /**
     * 函数内部，把View同容器的各父级子元素索引相对应起来
     * 
     */
    @Override
    public void addView(View child) {
        if(child instanceof OptionItem){
            OptionItem item = (OptionItem)child;
            
            RadioButton box = new RadioButton(this.getContext());
            box.setButtonDrawable(R.drawable.draw_radiobox);
            
            String label = item.getText();
            int textColor = item.getTextColor();
            int textSize = item.getTextSize();
            
            box.setText(label);
            box.setTextColor(textColor);
            // Same precedence as CheckBoxGroup: the item's positive size, else the group's
            // positive size, else the default.
            if(textSize > 0){
                box.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }else{
                if(this.textSize > 0) {
                    box.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
                }
            }
            
            // Tags the source OptionItem with its RadioButton, linking the two.
            child.setTag(box);
            
            box.setOnCheckedChangeListener(this);

            super.addView(box, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }
    
     
    /**
     * 当运行期间，单选组确定选中状态时，调用此函数
     * 
     * @param index
     */
    public void setSelectedIndex(int index) {
        int n = this.getChildCount();
        
        // An index past the end is ignored. A negative index matches no child, so every button is
        // unchecked while selectedIndex keeps its old value.
        if(index>=n){
            return;
        }
        
        for(int i = 0; i < n; i++) {
            
            RadioButton rb =(RadioButton)this.getChildAt(i);
            if(index == i) {
                // Checking a button that was unchecked fires onCheckedChanged, which also records
                // the index and calls the listener.
                rb.setChecked(true);
                selectedIndex = index;
            }else {
                rb.setChecked(false);
            }
        }
    }

        
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, including those this method triggers on the other buttons below.
        if(!isChecked){
            return;
        }
        
        int n = this.getChildCount();
        
        for (int i = 0; i < n; i++) {
            View child = this.getChildAt(i);
            if(child==buttonView){
                selectedIndex = i;
                
                if(listener!=null){
                    listener.onItemSelected(i, true);
                }
            }else{
                // Unchecking every other child keeps at most one button checked.
                RadioButton rb = (RadioButton)child;
                rb.setChecked(false);
            }
        }      
    }
    

    /**
     * 禁用或启用此单选组
     * 
     * @param enable
     */
    public void setEnableEx(boolean enable){
        super.setEnabled(enable);
        int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = this.getChildAt(i);
            child.setEnabled(enable);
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
        
    
}
