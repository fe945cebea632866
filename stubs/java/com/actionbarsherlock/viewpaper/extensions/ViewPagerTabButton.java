/*
 * Stand-in for ViewPagerTabButton of the ViewPagerExtensions copy in
 * com.actionbarsherlock.viewpaper.extensions (astuetz's ViewPagerExtensions), which no registry
 * serves: the button of one tab, underlined while its tab is selected.
 */
package com.actionbarsherlock.viewpaper.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class ViewPagerTabButton extends Button {

    private static final int LINE_COLOR = 0xFF33B5E5;

    private final Paint linePaint = new Paint();
    private final float lineHeight;

    public ViewPagerTabButton(Context context) {
        this(context, null);
    }

    public ViewPagerTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setColor(LINE_COLOR);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
        }
    }
}
