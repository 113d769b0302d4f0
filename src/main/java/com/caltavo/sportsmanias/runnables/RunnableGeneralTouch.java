package com.caltavo.sportsmanias.runnables;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the touch area of a small control (a back arrow, an icon button) by giving its parent
 * a TouchDelegate. It is posted to the parent, so it runs after layout, when the control's bounds
 * are known:
 * <pre>parentView.post(new RunnableGeneralTouch(parentView, button));</pre>
 * A parent holds a single TouchDelegate, so the last control posted for a parent wins.
 */
public class RunnableGeneralTouch implements Runnable {

    /** Extra touch margin on each side of the control. */
    private static final int EXTRA_TOUCH_DP = 20;

    private final View parentView;
    private final View delegateView;

    public RunnableGeneralTouch(View parentView, View delegateView) {
        this.parentView = parentView;
        this.delegateView = delegateView;
    }

    @Override
    public void run() {
        if (parentView == null || delegateView == null) {
            return;
        }
        int extra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EXTRA_TOUCH_DP,
                delegateView.getResources().getDisplayMetrics());

        // The hit rect is in the parent's coordinates, which is what TouchDelegate expects.
        Rect delegateArea = new Rect();
        delegateView.getHitRect(delegateArea);
        delegateArea.inset(-extra, -extra);

        parentView.setTouchDelegate(new TouchDelegate(delegateArea, delegateView));
    }
}
