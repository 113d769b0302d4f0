package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports single taps on the rows of a RecyclerView:
 * <pre>recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, listener));</pre>
 * A tap on a clickable control inside a row (e.g. an edit button) goes to that control instead.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        /**
         * position is the row's adapter position, or RecyclerView.NO_POSITION (-1) for a row
         * being removed.
         */
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector answers true only on the up event of a single tap, so the down event
        // still reaches the row and it shows its pressed state.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            float x = e.getX() - childView.getLeft() - childView.getTranslationX();
            float y = e.getY() - childView.getTop() - childView.getTranslationY();
            if (hasClickableDescendantAt(childView, x, y)) {
                return false;
            }
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Whether (x, y), in the coordinates of parent, falls on a visible clickable view inside
     * parent (parent itself excluded).
     */
    private static boolean hasClickableDescendantAt(View parent, float x, float y) {
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) parent;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (child.isClickable()) {
                    return true;
                }
                if (hasClickableDescendantAt(child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
