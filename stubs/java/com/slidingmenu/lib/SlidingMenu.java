/*
 * Stand-in for SlidingMenu's com.slidingmenu.lib.SlidingMenu (the library before its rename to
 * com.jeremyfeinstein.slidingmenu.lib), which no registry serves. A view that holds a menu view
 * behind the content view: showMenu slides the content aside to show the menu, showContent covers
 * it again, toggle switches between the two, and a swipe or a tap does the same by the touch mode.
 * Only the members the app calls are here, under their real names.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    /** A swipe that starts at the left margin of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A swipe that starts anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Only toggle and showMenu open the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int SHADOW_COLOR = 0x66000000;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint shadowPaint = new Paint();
    private final int touchSlop;
    private final int marginThreshold;

    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;

    /** Left edge of the content: 0 when the content covers the menu, the menu width when open. */
    private float contentLeft;
    private float downX;
    private float downContentLeft;
    private boolean tracking;
    private boolean dragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        // The content must hide the menu behind it, so it gets the window's background.
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        above.setBackground(a.getDrawable(0));
        a.recycle();
        addView(behind);
        addView(above);
        behind.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /** Puts the content view above the menu. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** How far the menu is dimmed while it is only partly open, from 0 (not at all) to 1. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalStateException("The fade degree must be between 0 and 1 inclusive");
        }
        fadeDegree = degree;
    }

    /** Where a swipe on the content may start: TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int mode) {
        if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either "
                    + "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        touchModeAbove = mode;
    }

    /** Opens the menu if the content shows, else shows the content. */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Slides the content aside so the menu shows. */
    public void showMenu() {
        menuShowing = true;
        moveContent(menuWidth());
    }

    /** Covers the menu with the content. */
    public void showContent() {
        menuShowing = false;
        moveContent(0);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void moveContent(float left) {
        contentLeft = left;
        above.setTranslationX(left);
        behind.setVisibility(menuShowing || left > 0 ? View.VISIBLE : View.INVISIBLE);
        int width = menuWidth();
        float open = width > 0 ? left / width : (menuShowing ? 1 : 0);
        behind.setAlpha(1 - fadeDegree * (1 - open));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                exactHeight);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, r - l, b - t);
        if (!dragging) {
            // The open menu keeps its width when the view is resized.
            moveContent(menuShowing ? menuWidth() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth > 0 && contentLeft > 0) {
            float right = contentLeft;
            float left = right - shadowWidth;
            shadowPaint.setShader(new LinearGradient(left, 0, right, 0, 0, SHADOW_COLOR,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(left, 0, right, getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downContentLeft = contentLeft;
                dragging = false;
                if (menuShowing) {
                    // A touch on the content beside the open menu belongs to the menu's slide.
                    tracking = downX >= contentLeft;
                    return tracking;
                }
                tracking = touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginThreshold);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getX() - downX > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(Math.max(0, Math.min(menuWidth(), downContentLeft + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (contentLeft > menuWidth() / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    // A tap on the content beside the open menu closes it.
                    showContent();
                }
                tracking = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (menuShowing) {
                    showMenu();
                } else {
                    showContent();
                }
                tracking = false;
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
