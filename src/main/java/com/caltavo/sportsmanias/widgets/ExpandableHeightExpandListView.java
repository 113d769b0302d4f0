package com.caltavo.sportsmanias.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that, once setExpanded(true), measures to the full height of all its
 * visible group and child rows instead of scrolling, so it can sit inside a ScrollView.
 */
public class ExpandableHeightExpandListView extends ExpandableListView {

    private boolean expanded = false;

    public ExpandableHeightExpandListView(Context context) {
        super(context);
    }

    public ExpandableHeightExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height AT_MOST allows, so every row is measured and counted.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }
}
