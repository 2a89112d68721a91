/*
 * Builds a dropdown from a tappable anchor row (text plus arrow icon) and a PopupWindow holding a
 * ListView of the collected OptionItems. addView only stores OptionItems in items, and
 * ComboAdapter renders them as centered TextViews. DropdownLayoutListener creates the popup on the
 * first global layout, once the anchor has a size, and DropdownClickListener shows it; until then
 * taps do nothing. DropdownItemClickListener and DropdownDismissListener reach into the
 * package-private fields to update the text, selectedIndex and arrow icon.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框控件
 * 
 *
 */
public class Dropdown extends LinearLayout {
    private ViewNode attrs=null;
	/**
	 * Null until the first global layout; the click, item click and dismiss listeners all read it.
	 */
	PopupWindow popup=null;
	TextView textView=null;
	View anchorView=null;
	View dropdownView=null;
	private ListView listView=null;
	List<OptionItem> items=new ArrayList<OptionItem>(); 
	/**
	 * Position in items of the shown option. It can hold an out-of-range value, which getSelected
	 * reports as -1.
	 */
	int selectedIndex=0;
	ImageView arrowIcon=null;
	private ComboAdapter adapter=null;
	
	OnItemSelectListener listener=null;
	
	public Dropdown(Context context, ViewNode attrs) {
		super(context);
		this.attrs = attrs;

		int width = attrs.getIntAttribute("width", LayoutParams.WRAP_CONTENT);
		int height = attrs.getIntAttribute("height", LayoutParams.WRAP_CONTENT);
		int textColor = attrs.getColorAttribute("textcolor", Colors.littleBlack);
		int textSize = attrs.getIntAttribute("textsize", -1);
		// maxitems caps how many rows the popup shows; 0 or less means one row per item.
		int maxItems = attrs.getIntAttribute("maxitems", 3);//下拉后可显示的项目
		
		Log.i("NX", "maxitems:=>"+maxItems);
		
		selectedIndex = attrs.getIntAttribute("select", 0);//当前选中项索引
		
		anchorView = inflate(this.getContext(), R.layout.combo_layout, null);
		
		arrowIcon = (ImageView)anchorView.findViewById(R.id.dropdown);
		arrowIcon.setImageResource(R.drawable.ic_dropdown_normal);//普通状态
				
		textView = (TextView)anchorView.findViewById(R.id.text);
		
		if(textSize > 0){
		    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		textView.setTextColor(textColor);
		
		anchorView.setOnClickListener(new DropdownClickListener(this, maxItems));
		
		dropdownView = inflate(this.getContext(), R.layout.drop_listview, null);
		
		listView = (ListView)dropdownView.findViewById(R.id.list);
		adapter=new ComboAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DropdownItemClickListener(this));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		
		// The anchor fills this Dropdown, whose own size comes from the width
		// and height attributes.
		LinearLayout.LayoutParams anchorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		anchorView.setLayoutParams(anchorParams);
		this.setLayoutParams(layoutParams);	
		
		// super.addView is needed because this class's addView only collects OptionItems and would
		// drop the anchor.
		super.addView(anchorView);
		
		// The layout listener stays registered, so after creating the popup it resizes the popup's
		// width on each later layout pass.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new DropdownLayoutListener(this, maxItems));
	}

	@Override
	public void addView(View child) {
		if(child instanceof OptionItem){
			OptionItem item = (OptionItem)child;
			// Items are kept as data, not as child views; other views are dropped.
			items.add(item);
		}
	}
	

	/**
	 * 禁用或启用此下拉框
	 * 
	 * @param enable
	 */
	public void setEnableEx(boolean enable){
		super.setEnabled(enable);
												
		anchorView.setEnabled(enable);
		
		if(!enable){
			arrowIcon.setImageResource(R.drawable.ic_dropdown_normal_dis);
			anchorView.setBackgroundResource(R.drawable.combo_bg_dis);
		}else{
			arrowIcon.setImageResource(R.drawable.ic_dropdown_normal);
			anchorView.setBackgroundResource(R.drawable.combo_bg);
		}
	}
	
	/**
	 * 使用新的布局修改已有的布局 
	 * 
	 * @param layoutParams
	 */
	public void setLayout(LayoutParams layoutParams){
		// Changes the anchor's layout params, not those of the Dropdown itself.
		anchorView.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置选择项改变监听器
	 * 
	 * @param listener
	 */
	public void setOnItemSelectListener(OnItemSelectListener listener){
		this.listener = listener;
	}
	
	/**
	 * 直接选中某项
	 * 
	 * @param index
	 */
	public void setSelected(int index){
	    // A negative index makes items.get throw, which is swallowed, so the text stays unchanged
	    // while selectedIndex keeps the negative value. Unlike a tap, this never calls the
	    // listener.
	    try{
		selectedIndex=index;	
		if(selectedIndex < items.size()){
		    textView.setText(items.get(selectedIndex).getText());
		}
	    }catch(Exception err){}
	}
	
	/**
	 * 下拉框中当前被选中项
	 */
	public int getSelected(){
	    if(selectedIndex<0 || selectedIndex>=items.size()){
	        return -1;
	    }
		return selectedIndex;
	}
	
	/**
	 * 下拉选项框的适配器，可根据具体情况填充具体数据
	 * 
	 *
	 */
	private class ComboAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int p) {
			return items.get(p);
		}

		@Override
		public long getItemId(int p) {
			// All rows share id 0; the item click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			OptionItem item = items.get(position);
			// Style is applied only when a row is created, so a recycled row keeps its size and
			// colors and only gets new text. Row height copies the anchor text view's height at
			// that moment.
			if(view==null){
				TextView text = new TextView(Dropdown.this.getContext());
				view=text;
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, textView.getHeight()));
				text.setGravity(Gravity.CENTER);
				
				int textColor = Dropdown.this.attrs.getColorAttribute("textcolor", Colors.littleBlack);
				int textSize = Dropdown.this.attrs.getIntAttribute("textsize", -1);
				if(textSize > 0){
				    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				}
				text.setTextColor(textColor);
			}
			TextView text = (TextView) view;
			text.setText(item.getText());
			return view;
		}
	}
}
