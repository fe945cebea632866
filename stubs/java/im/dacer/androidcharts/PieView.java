/*
 * Stand-in for AndroidCharts' im.dacer.androidcharts.PieView (Dacer's AndroidCharts), which no
 * registry serves. It draws the slices it is given, each with its percentage, and a touch on a
 * slice selects it (drawn larger) and reports its index to the OnPieClickListener. Only the
 * members the app calls are here, under their real names.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieView extends View {

    /** The index reported when a touch falls outside every slice. */
    public static final int NO_SELECTED_INDEX = -999;

    public interface OnPieClickListener {
        void onPieClick(int index);
    }

    private static final float START_ANGLE = 270f;

    private final List<PieHelper> slices = new ArrayList<PieHelper>();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pieRect = new RectF();
    private final RectF selectedRect = new RectF();
    private OnPieClickListener listener;
    private int selectedIndex = NO_SELECTED_INDEX;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the slices to draw, clockwise from the top. */
    public void setDate(ArrayList<PieHelper> helperList) {
        slices.clear();
        if (helperList != null) {
            slices.addAll(helperList);
        }
        selectedIndex = NO_SELECTED_INDEX;
        invalidate();
    }

    public void setOnPieClickListener(OnPieClickListener listener) {
        this.listener = listener;
    }

    /** Clears the selected slice and tells the listener that none is selected. */
    public void removeSelectedPie() {
        selectedIndex = NO_SELECTED_INDEX;
        if (listener != null) {
            listener.onPieClick(NO_SELECTED_INDEX);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float size = Math.min(w, h);
        float margin = size / 16f;
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = size / 2f - margin;
        pieRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        selectedRect.set(cx - size / 2f + 2, cy - size / 2f + 2, cx + size / 2f - 2, cy + size / 2f - 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float angle = START_ANGLE;
        for (int i = 0; i < slices.size(); i++) {
            PieHelper slice = slices.get(i);
            float sweep = slice.getSweep();
            RectF rect = i == selectedIndex ? selectedRect : pieRect;
            slicePaint.setColor(slice.getColor());
            canvas.drawArc(rect, angle, sweep, true, slicePaint);
            drawEdge(canvas, rect, angle);
            drawEdge(canvas, rect, angle + sweep);
            if (sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float r = pieRect.width() / 4f;
                float x = (float) (pieRect.centerX() + Math.cos(middle) * r);
                float y = (float) (pieRect.centerY() + Math.sin(middle) * r);
                canvas.drawText(Math.round(slice.getPercent()) + "%", x, y, textPaint);
            }
            angle += sweep;
        }
    }

    private void drawEdge(Canvas canvas, RectF rect, float angle) {
        double radians = Math.toRadians(angle);
        float r = rect.width() / 2f;
        canvas.drawLine(rect.centerX(), rect.centerY(), (float) (rect.centerX() + Math.cos(radians) * r),
                (float) (rect.centerY() + Math.sin(radians) * r), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = sliceAt(event.getX(), event.getY());
            if (index != selectedIndex || action == MotionEvent.ACTION_DOWN) {
                selectedIndex = index;
                if (listener != null) {
                    listener.onPieClick(index);
                }
                invalidate();
            }
        }
        return true;
    }

    /** The index of the slice under (x, y), or NO_SELECTED_INDEX. */
    private int sliceAt(float x, float y) {
        float dx = x - pieRect.centerX();
        float dy = y - pieRect.centerY();
        if (Math.hypot(dx, dy) > selectedRect.width() / 2f) {
            return NO_SELECTED_INDEX;
        }
        // Angle as the canvas measures it: clockwise from the positive x axis.
        double degrees = Math.toDegrees(Math.atan2(dy, dx));
        float angle = START_ANGLE;
        for (int i = 0; i < slices.size(); i++) {
            float sweep = slices.get(i).getSweep();
            double from = (angle % 360 + 360) % 360;
            double offset = ((degrees - from) % 360 + 360) % 360;
            if (offset < sweep) {
                return i;
            }
            angle += sweep;
        }
        return NO_SELECTED_INDEX;
    }
}
