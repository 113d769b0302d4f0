// Stand-in for SlidingMenu's SlidingMenu (jfeinstein10): SlidingMenu is served by no registry.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left-hand menu beside the activity's content. attachToActivity moves the content view into
 * this layout; while the menu shows, the content is shifted right by the menu's width (the screen
 * width less the behind offset), a shadow is drawn along its left edge, and a touch on the part
 * of the content still visible closes the menu. The menu opens and closes only through toggle:
 * there is no swipe and no animation.
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left: the only side this stand-in has. */
    public static final int LEFT = 0;

    /** Touch modes for opening by swipe (kept for the callers; swiping isn't offered). */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** attachToActivity mode: the activity's content view slides, its window decor doesn't. */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.TOP));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT exists. */
    public void setMode(int mode) {
    }

    /** Swiping the menu open isn't offered, so the touch mode changes nothing. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
        applyState();
    }

    /** The fade belongs to the sliding animation, which this stand-in doesn't have. */
    public void setFadeDegree(float degree) {
    }

    /** Moves the activity's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            above.addView(child, params);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout; it replaces any earlier menu. */
    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public void toggle() {
        menuShowing = !menuShowing;
        applyState();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void applyState() {
        behind.setVisibility(menuShowing ? VISIBLE : GONE);
        above.setTranslationX(menuShowing ? menuWidth() : 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        behind.getLayoutParams().width =
                Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getX() >= above.getTranslationX()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getX() >= above.getTranslationX()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                toggle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadow != null && shadowWidth > 0) {
            int edge = (int) above.getTranslationX();
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }
}
