/*
 * Stand-in for MeetMe's com.meetme.android.horizontallistview.HorizontalListView, which no
 * registry serves. An AdapterView that lays its adapter's views out in a row, left to right,
 * scrolls them with a drag or a fling, recycles the views that leave the screen, and calls its
 * item click and item long-click listeners. The app uses only AdapterView's own members on it.
 */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * This stub has none of MeetMe's own public members, such as setDivider, setDividerWidth or
 * setRunningOutOfDataListener, so code that calls them does not compile against it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final SparseArray<ArrayDeque<View>> recycledViews = new SparseArray<ArrayDeque<View>>();

    /** Adapter position just before the first child. */
    private int leftViewIndex = -1;
    /** Adapter position just after the last child. */
    private int rightViewIndex = 0;
    /** Scroll position of the row now shown, and the one to show at the next layout. */
    private int currentX;
    private int nextX;
    /** The furthest the row can scroll; known once the last item has been laid out. */
    private int maxX = Integer.MAX_VALUE;
    /** Left edge of the first child relative to this view. */
    private int displayOffset;
    private int selectedPosition = INVALID_POSITION;
    private boolean dataChanged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    private final Runnable continueScroll = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    /**
     * In this stub only AdapterView reads attrs, so a divider set in XML draws nothing and leaves
     * no gap between items, unlike MeetMe's view, which reads its divider and divider width from
     * these attributes.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        recycledViews.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return childAt(selectedPosition);
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
    }

    private View childAt(int position) {
        int index = position - (leftViewIndex + 1);
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    private void reset() {
        while (getChildCount() > 0) {
            recycle(0);
        }
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
    }

    private void recycle(int childIndex) {
        View child = getChildAt(childIndex);
        int position = leftViewIndex + 1 + childIndex;
        removeViewInLayout(child);
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            int type = adapter.getItemViewType(position);
            if (type >= 0) {
                ArrayDeque<View> views = recycledViews.get(type);
                if (views == null) {
                    views = new ArrayDeque<View>();
                    recycledViews.put(type, views);
                }
                views.push(child);
            }
        }
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        ArrayDeque<View> views = type >= 0 ? recycledViews.get(type) : null;
        View convertView = views != null ? views.poll() : null;
        return adapter.getView(position, convertView, this);
    }

    private void addAndMeasureChild(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        measureChild(child);
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec = params.height == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : params.height > 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the row is as high as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
                && adapter.getCount() > 0) {
            View first = obtainView(0);
            ViewGroup.LayoutParams params = first.getLayoutParams();
            int widthSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            first.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Dragging past either end of the row only stops the scroll here and shows no glow, unlike
        // MeetMe's view, which draws an overscroll edge effect at the ends.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        // A fill that first found the end of the row may have moved maxX below the position.
        if (currentX > maxX) {
            nextX = maxX;
            post(continueScroll);
        } else if (!scroller.isFinished()) {
            post(continueScroll);
        }
    }

    private void fillList(int dx) {
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight()
                : getPaddingLeft() + displayOffset;
        fillListRight(edge, dx);
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft() + displayOffset;
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        int width = getWidth() - getPaddingRight();
        while (rightEdge + dx < width && rightViewIndex < adapter.getCount()) {
            View child = obtainView(rightViewIndex);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = Math.max(0, currentX + rightEdge - width);
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > getPaddingLeft() && leftViewIndex >= 0) {
            View child = obtainView(leftViewIndex);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= getPaddingLeft()) {
            displayOffset += child.getMeasuredWidth();
            recycle(0);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth() - getPaddingRight()) {
            recycle(getChildCount() - 1);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        displayOffset += dx;
        int left = getPaddingLeft() + displayOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    /** Index of the child under (x, y), or -1. */
    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = childIndexAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            int position = leftViewIndex + 1 + index;
            selectedPosition = position;
            return performItemClick(getChildAt(index), position, adapter.getItemId(position));
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = childIndexAt(e.getX(), e.getY());
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (index < 0 || listener == null) {
                return;
            }
            int position = leftViewIndex + 1 + index;
            View child = getChildAt(index);
            if (listener.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position))) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }
}
