/*
 * Computes a pixel margin once at construction and applies it to every cell the RecyclerView lays
 * out.
 */
package com.caltavo.sportsmanias.emojimanias.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavo.sportsmanias.emojimanias.util.Util;

/**
 * Keeps 2 dp of space around each cell of an emoji grid.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(Context context) {
        space = Util.dpToPx(2, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own margin, so they sit 4 dp apart, against 2 dp at
        // the grid's edge.
        outRect.set(space, space, space, space);
    }
}
