/*
 * Lays out children left to right and starts a new row when the next child, margins included,
 * would pass the available width; children are never scaled. onMeasure sizes the view and onLayout
 * places children, both repeating the same wrapping walk, and both skip GONE children. Rows are
 * separated by the lineSpacing attribute. Children get MarginLayoutParams so their margins count
 * in both passes.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.aiwancoc.com.zsb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流布局，元素在空间不够时可以自动换行
 * 
 *
 */
public class FlowLayout extends ViewGroup {
    private int lineSpacing=0;
    private int contentWidth;
    List<View> childViews =new ArrayList<View>();  
    /**
     * Number of children placed in each row, rebuilt on every onLayout pass.
     */
    List<Integer> lineCounts =new ArrayList<Integer>(); 
    private Context context = null;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Row gap in pixels from the FlowLayout_lineSpacing attribute, 0 when unset; the
        // TypedArray is recycled right after reading.
        lineSpacing=a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        a.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams from all three generators lets XML, default and foreign
        // params carry margins, which both passes read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * 元素布局，默认按元素从左到右，一行放不下时放下行，元素放不下时不缩放元素比例
     * 
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentLeft = this.getPaddingLeft();
        int parentRight = this.getPaddingRight();
        int parentTop = this.getPaddingTop();
         
        // Wrapping is tested against the full width r-l with lineWidth starting at left plus right
        // padding, which amounts to checking against the content width.
        int width = r-l;
        
        //contentWidth是弹性布局的宽度范围，即包含的内容宽度，不包括控件自身的padding等。
        contentWidth=width - parentLeft - parentRight;
        int childLeft = parentLeft;
        int childTop=parentTop;
         
        int lineWidth=parentLeft+parentRight;
        int lineheight=0;
        lineCounts.clear();
        int lineCount=0;
        
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            LayoutParams layoutParams = child.getLayoutParams();
            int cl = 0, ct = 0, cr = 0, cb = 0;
            ct = childTop;
            int widthSpace = 0, heightSpace = 0;
            boolean hasMargin=false;
            if (layoutParams instanceof MarginLayoutParams) {
                hasMargin = true;
                int leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
                int rightMargin = ((MarginLayoutParams) layoutParams).rightMargin;
                int topMargin = ((MarginLayoutParams) layoutParams).topMargin;
                int bottomMargin = ((MarginLayoutParams) layoutParams).bottomMargin;
                cl = childLeft + leftMargin;
                cr = cl + cWidth;
                ct += topMargin;
                cb = ct + cHeight;
                
                widthSpace=leftMargin+rightMargin;
                heightSpace=topMargin+bottomMargin;
            }else {
                cl = childLeft;
                cr = cl + cWidth;
                cb = ct + cHeight;
            }
            widthSpace+=cWidth;
            heightSpace+=cHeight;     
            
            // Example: width 300, padding 10 each side, three 120-wide children with no margins.
            // lineWidth goes 20, 140, 260, and 260+120 > 300, so the third child moves to the next
            // row at left 10. A child wider than the content area wraps even at a row start,
            // adding a 0 entry to lineCounts and a lineSpacing gap.
            if (lineWidth + widthSpace > width) {
                lineCounts.add(lineCount);
                // The next row starts below the tallest child of this row, margins included, plus
                // lineSpacing.
                childTop += (lineheight + lineSpacing);
                
                lineCount =0;
                lineheight=0;
                childLeft = parentLeft;
                lineWidth = parentLeft+parentRight;
                // cl, ct, cr and cb were computed for the old row before the wrap was known, so
                // they are recomputed for the new one.
                if (hasMargin) {
                    int leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
                    cl = childLeft + leftMargin;
                    int topMargin = ((MarginLayoutParams) layoutParams).topMargin;
                    cr = cl + cWidth;
                    ct=childTop+topMargin; 
                    cb = ct + cHeight;
                }else {
                    cl = childLeft;
                    ct = childTop;
                    cr = cl + cWidth;
                    cb=childTop+cHeight;
                }              
            }   
            child.layout(cl, ct, cr, cb);
             
            lineCount++;
            if (heightSpace > lineheight) {
                lineheight = heightSpace;
            }
            lineWidth += widthSpace;
            childLeft += widthSpace;
        }
        // Records the last row, which the loop never closes itself.
        lineCounts.add(lineCount);
    }


    /**
     * 元素测量，visibility为gone的元素不参与计算。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentLeft = this.getPaddingLeft();
        int parentRight = this.getPaddingRight();
        int parentTop = this.getPaddingTop();
        int parentBottom = this.getPaddingBottom();

        int childTop=parentTop;

        int lineWidth = parentLeft+parentRight;
        int lineheight =0;

        // Width is always the spec size, whatever the mode, and rows wrap against it.
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int realHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeight = realHeight;

        // Only an exact height spec is kept. For AT_MOST or UNSPECIFIED the height is the wrapped
        // content height, with no clamp to an AT_MOST limit.
        boolean needSetHeight = heightMode!= MeasureSpec.EXACTLY;
         
        int cCount = this.getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                  
                LayoutParams layoutParams = child.getLayoutParams();
                int widthSpace = 0;
                int heightSpace = 0;

                if(layoutParams instanceof MarginLayoutParams) {
                    // heightUsed is childTop, so children in lower rows are measured against a
                    // smaller remaining height.
                    this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, childTop);
                    int leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
                    int rightMargin = ((MarginLayoutParams) layoutParams).rightMargin;
                    int topMargin = ((MarginLayoutParams) layoutParams).topMargin;
                    int bottomMargin = ((MarginLayoutParams) layoutParams).bottomMargin;
                    widthSpace=leftMargin+rightMargin;
                    heightSpace=topMargin+bottomMargin;
                }else {
                    this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                
                int cWidth = child.getMeasuredWidth();
                int cHeight = child.getMeasuredHeight();
                widthSpace+=cWidth;
                heightSpace+=cHeight;
                if(lineWidth +widthSpace > realWidth ){
                    lineWidth = parentLeft+parentRight;
                    childTop+= lineheight+lineSpacing;
                    lineheight = 0;
                }

                if(heightSpace > lineheight){
                    lineheight = heightSpace;
                }               
                lineWidth += widthSpace; 
            }
             
        }
        
        if (!needSetHeight) {
            selfHeight=realHeight;
        }else {
            // Example: padding 0, lineSpacing 8, and rows of heights 30 and 40 give childTop 38
            // after the wrap and a height of 38+40 = 78.
            selfHeight = childTop+lineheight+parentBottom;
        }
        this.setMeasuredDimension(realWidth, selfHeight);
    }
}
