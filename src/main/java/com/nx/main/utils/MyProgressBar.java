/*
 * Progress bar that paints a centred percentage label on top of the standard bar drawing. Text
 * size and colour come from the textSize and textColor attributes, and the size is scaled by
 * display density. setMax and setProgress keep private copies of their values, and onDraw uses
 * those copies to work out the label.
 */
package com.nx.main.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.aiwancoc.com.zsb.R;

public class MyProgressBar extends ProgressBar {

    private Paint textPaint = null;
    private Paint barPaint = null;
    /**
     * Copies of the values passed to setMax and setProgress; onDraw reads these copies.
     */
    private int max;
    private int progress;
    private boolean showText = true;

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyProgressBar(Context context) {
        super(context);
        init(context, null);
    }


    public void init(Context context, AttributeSet attrs) {

        textPaint = new Paint();
        barPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.textSize, R.attr.textColor});
        int textSize = a.getInt(0, 15);
        int textColor = a.getColor(1, Color.BLACK);
        a.recycle();
        // The attribute is treated as dp, so the default 15 at density 2.0 becomes 30 px.
        textSize = (int) (textSize * context.getResources().getDisplayMetrics().density);
        // 设置画笔
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(textColor);
        // setARGB replaces the colour set just above, so this paint ends up opaque green.
        barPaint.setARGB(255, 0, 255, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 becomes 1 so the percentage division cannot divide by zero, and the stored
        // max stays changed afterwards.
        if (max == 0) {
            max = 1;
        }

        // For example, progress 37 of max 200 gives 18, because the float result 18.5 is
        // truncated.
        int percent = (int) (progress * 100.0f / max);

        // Draw the text
        String text = (percent > 100 ? 100 : percent) + "%";
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        int x = 0;
        int y = 0;

        // Centres the text bounds: centerX cancels any left bearing, and centerY is negative for
        // glyphs above the baseline, so subtracting it moves the baseline down until the glyphs
        // sit in the middle.
        x = this.getWidth() / 2 - rect.centerX();
        y = this.getHeight() / 2 - rect.centerY();

        // Hiding the text only skips this draw; the percentage is still computed.
        if (showText) {
            canvas.drawText(text, x, y, textPaint);
        }
    }

    @Override
    public void setMax(int max) {
        this.max = max;
        super.setMax(max);
    }

    @Override
    public void setProgress(int progress) {

        this.progress = progress;
        super.setProgress(progress);
    }

    public void setShowText(boolean bShow) {
        showText = bShow;
    }

    /**
     * The size is used as raw pixels, without the density scaling that init applies.
     */
    public void setTextSize(int textsize) {
        textPaint.setTextSize(textsize);
    }
}
