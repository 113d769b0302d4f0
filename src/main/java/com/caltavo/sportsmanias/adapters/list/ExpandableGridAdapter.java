/*
 * Fills the cells of a player-stats grid. Each item is a list of strings: index 0 holds the cell
 * text and index 1 holds a header flag. A header cell gets a right-border background and any other
 * cell a full border, and every cell's text is colored #2C3036. The holder for a cell's text view
 * is cached in the view tag so reused cells skip findViewById.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

/**
 * class for assign the values to the cell in the grid view
 */
public class ExpandableGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each inner list must hold at least two strings, because getView reads indexes 0 and 1.
     */
    private ArrayList<ArrayList> mValues;
	Boolean isheader2=false;

    // Holds the text view of a cell
    public class ViewHolder {
        public TextViewWithFont value;
    }

    public ExpandableGridAdapter(Context context,ArrayList<ArrayList> data) {
        mInflater = LayoutInflater.from(context);
        mValues = data;
    }
	String bodytextcolor = "#2C3036";
    @Override
    public int getCount() {
        // Null data is shown as an empty grid.
        return ( null == mValues ? 0 : mValues.size() );
    }

    @Override
    public ArrayList<String> getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        ViewHolder holder;
        ArrayList<String> mTeamdata = getItem(position);
		// The flag is compared to "true" ignoring case. For example, "TRUE" marks a header, while
		// "yes" or "false" gives a body cell.
		String isheader=mTeamdata.get(1);

        if (null == currentView) {
			// The background is right border for header cells, full border otherwise. A recycled
			// cell has its background set again below.
			if (isheader.equalsIgnoreCase("true"))
			{
				isheader2=true;
				currentView = mInflater.inflate(R.layout.player_stats_gridcell, parent, false);
				currentView.setBackgroundResource(R.drawable.player_stats_grid_border_right);
			}
			else{
				isheader2=false;
				currentView = mInflater.inflate(R.layout.player_stats_gridcell, parent, false);
				currentView.setBackgroundResource(R.drawable.player_stats_grid_border);
			}
			holder = new ViewHolder();
            holder.value = (TextViewWithFont) currentView.findViewById(R.id.names);
            currentView.setTag(holder);
        } else {
            holder = (ViewHolder) currentView.getTag();
			// The background is set again on reuse because a recycled cell may have been a header
			// before, or a body cell before.
			currentView.setBackgroundResource(isheader.equalsIgnoreCase("true")
					? R.drawable.player_stats_grid_border_right : R.drawable.player_stats_grid_border);
        }
		// The color is parsed and applied on every bind, so every cell, header or not, shows the
		// same text color.
		holder.value.setTextColor(Color.parseColor(bodytextcolor));

        String value = mTeamdata.get(0);
        holder.value.setText(value);

        return currentView;
    }

}
