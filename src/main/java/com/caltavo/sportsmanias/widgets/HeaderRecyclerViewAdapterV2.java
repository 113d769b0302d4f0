package com.caltavo.sportsmanias.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter with an optional header row (position 0) and an optional footer row
 * (last position) around the basic items. Subclasses give the three kinds of rows; the basic
 * items are addressed by their own index, without the header.
 * Example: with a header, a footer and 3 items the adapter has 5 rows; row 0 is the header,
 * rows 1 to 3 are items 0 to 2 and row 4 is the footer.
 */
public abstract class HeaderRecyclerViewAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /** Basic item types are shifted by this, so they never clash with the header and footer. */
    private static final int TYPE_ADAPTEE_OFFSET = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        } else if (viewType == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            onBindBasicItemView(holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && useHeader()) {
            return TYPE_HEADER;
        }
        if (useFooter() && position == getHeaderCount() + getBasicItemCount()) {
            return TYPE_FOOTER;
        }
        int basicItemType = getBasicItemType(position - getHeaderCount());
        if (basicItemType >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) {
            throw new IllegalStateException("getBasicItemType() must be less than "
                    + (Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) + ".");
        }
        return basicItemType + TYPE_ADAPTEE_OFFSET;
    }

    private int getHeaderCount() {
        return useHeader() ? 1 : 0;
    }

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the item's index among the basic items (the header is not counted).
     */
    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    /**
     * position is the item's index among the basic items; the type must be 0 or more and less
     * than Integer.MAX_VALUE - 2.
     */
    public abstract int getBasicItemType(int position);
}
