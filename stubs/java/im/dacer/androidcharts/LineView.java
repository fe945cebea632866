/*
 * Stand-in for AndroidCharts' im.dacer.androidcharts.LineView (Dacer's AndroidCharts), which no
 * registry serves. It draws one line per data series over a grid, the labels along the bottom,
 * a dot on each value, dotted guide lines if asked, and the values in small pop-ups by the
 * chosen mode. Only the members the app calls are here, under their real names.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {

    /** Every value gets a pop-up. */
    public static final int SHOW_POPUPS_All = 1;
    /** Only the largest and the smallest value of each line get a pop-up. */
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    /** No value gets a pop-up. */
    public static final int SHOW_POPUPS_NONE = 3;

    private static final int GRID_COLOR = 0xFFEEEEEE;
    private static final int TEXT_COLOR = 0xFF9B9A9B;
    private static final int[] DEFAULT_COLORS = { 0xFFE74C3C, 0xFF2980B9, 0xFF1ABC9C };

    private final float density;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF popupRect = new RectF();

    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
    private int[] colorArray = DEFAULT_COLORS;
    private boolean drawDotLine;
    private int showPopupType = SHOW_POPUPS_NONE;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(12 * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(2 * density);
        popupTextPaint.setColor(0xFFFFFFFF);
        popupTextPaint.setTextSize(11 * scaled);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The labels under the x positions, one per value. */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList != null ? bottomTextList : new ArrayList<String>();
        requestLayout();
        invalidate();
    }

    /** The colours of the lines, in the order of the series. */
    public void setColorArray(int[] colors) {
        colorArray = colors != null && colors.length > 0 ? colors : DEFAULT_COLORS;
        invalidate();
    }

    /** Whether dotted vertical guide lines are drawn at the x positions. */
    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** SHOW_POPUPS_All, SHOW_POPUPS_MAXMIN_ONLY or SHOW_POPUPS_NONE. */
    public void setShowPopup(int popupType) {
        showPopupType = popupType;
        invalidate();
    }

    /** The series to draw, each a list of values in the order of the bottom labels. */
    public void setFloatDataList(ArrayList<ArrayList<Float>> dataLists) {
        this.dataLists = dataLists != null ? dataLists : new ArrayList<ArrayList<Float>>();
        requestLayout();
        invalidate();
    }

    private int pointCount() {
        int count = bottomTextList.size();
        for (ArrayList<Float> data : dataLists) {
            count = Math.max(count, data.size());
        }
        return count;
    }

    private float spacing() {
        return 48 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferredWidth = (int) (spacing() * (pointCount() + 1));
        int preferredHeight = (int) (220 * density);
        setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec),
                resolveSize(preferredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pointCount();
        float textHeight = textPaint.getTextSize();
        float top = 28 * density;
        float bottom = getHeight() - textHeight * 2;
        float step = count > 1 ? (getWidth() - spacing()) / (count - 1) : 0;
        float left = spacing() / 2;

        float max = 0;
        for (ArrayList<Float> data : dataLists) {
            for (Float value : data) {
                if (value != null && value > max) {
                    max = value;
                }
            }
        }
        if (max <= 0) {
            max = 1;
        }

        // Horizontal grid, four bands.
        for (int i = 0; i <= 4; i++) {
            float y = top + (bottom - top) * i / 4f;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }

        // Bottom labels and, if asked, dotted guide lines.
        gridPaint.setPathEffect(drawDotLine ? new DashPathEffect(new float[] { 4 * density, 4 * density }, 0) : null);
        for (int i = 0; i < count; i++) {
            float x = left + step * i;
            if (drawDotLine) {
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            if (i < bottomTextList.size()) {
                canvas.drawText(bottomTextList.get(i), x, getHeight() - textHeight / 2, textPaint);
            }
        }
        gridPaint.setPathEffect(null);

        for (int s = 0; s < dataLists.size(); s++) {
            ArrayList<Float> data = dataLists.get(s);
            int color = colorArray[s % colorArray.length];
            linePaint.setColor(color);
            popupPaint.setColor(color);
            int maxIndex = -1;
            int minIndex = -1;
            for (int i = 0; i < data.size(); i++) {
                if (maxIndex < 0 || value(data, i) > value(data, maxIndex)) {
                    maxIndex = i;
                }
                if (minIndex < 0 || value(data, i) < value(data, minIndex)) {
                    minIndex = i;
                }
            }
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < data.size(); i++) {
                float x = left + step * i;
                float y = bottom - (bottom - top) * value(data, i) / max;
                if (i > 0) {
                    canvas.drawLine(prevX, prevY, x, y, linePaint);
                }
                canvas.drawCircle(x, y, 3 * density, linePaint);
                boolean popup = showPopupType == SHOW_POPUPS_All
                        || (showPopupType == SHOW_POPUPS_MAXMIN_ONLY && (i == maxIndex || i == minIndex));
                if (popup) {
                    drawPopup(canvas, format(value(data, i)), x, y);
                }
                prevX = x;
                prevY = y;
            }
        }
    }

    private static float value(ArrayList<Float> data, int i) {
        Float value = data.get(i);
        return value != null ? value : 0f;
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void drawPopup(Canvas canvas, String text, float x, float y) {
        float width = popupTextPaint.measureText(text) + 8 * density;
        float height = popupTextPaint.getTextSize() + 6 * density;
        float bottom = y - 6 * density;
        popupRect.set(x - width / 2, bottom - height, x + width / 2, bottom);
        canvas.drawRoundRect(popupRect, 3 * density, 3 * density, popupPaint);
        canvas.drawText(text, x, bottom - 3 * density - popupTextPaint.descent(), popupTextPaint);
    }
}
