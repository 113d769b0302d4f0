// Stand-in for sephiroth's HListView: HListView is served by no registry.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of all the adapter's views, left to right. The row is rebuilt when
 * the adapter reports a change; the views already in it are offered back as convert views.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * This stub makes a view for every item at once and reuses old views only when the adapter has
     * one view type, unlike sephiroth's HListView, which, as a ListView port, builds only visible
     * items and recycles them by type.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        boolean reuse = adapter != null && adapter.getViewTypeCount() == 1;
        for (int i = 0; i < count; i++) {
            View old = (reuse && i < row.getChildCount()) ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (i < row.getChildCount()) {
                    row.removeViewAt(i);
                }
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                row.addView(view, i);
            }
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
