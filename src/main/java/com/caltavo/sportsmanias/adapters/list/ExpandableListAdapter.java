/*
 * Renders a list of string rows in which each row is itself a list: entry 0 is the text shown,
 * entry 1 marks a header when it equals "true" in any letter case, and header rows also supply a
 * color string in entry 2. Both kinds of row inflate the same layout and differ only in background
 * drawable and text color. The adapter keeps the list it is given rather than copying it, so
 * changes to that list show on the next refresh.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ArrayList> mValues;
	
	public class ViewHolder {
		public TextViewWithFont value;
	}
	Boolean isheader2=false;
	String headertextcolor="#898E95";
	String bodytextcolor="#2C3036";
	
	public ExpandableListAdapter(Context context, ArrayList<ArrayList> data) {
		mInflater = LayoutInflater.from(context);
		mValues = data;
	}

	@Override
	public int getCount() {
		return mValues == null ? 0 : mValues.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ArrayList<String> mTeamdata = getItem(position);
		
		ViewHolder holder;
		 String isheader = mTeamdata.get(1);
		// A recycled view may have come from either a header or a body row, so the background
		// chosen here is set again further down on every bind; only fresh inflation takes this
		// branch.
		if (convertView == null) {
			if(isheader.equalsIgnoreCase("true")){
				isheader2=true;
				convertView = mInflater.inflate(R.layout.player_stats_names_list, parent, false);
				convertView.setBackgroundResource(R.drawable.player_stats_grid_border_right);
				
			}else{
				isheader2=false;
				convertView = mInflater.inflate(R.layout.player_stats_names_list, parent, false);
				convertView.setBackgroundResource(R.drawable.player_stats_grid_border);
			}
			
			holder = new ViewHolder();
			holder.value = (TextViewWithFont) convertView.findViewById(R.id.names);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String value = mTeamdata.get(0);
		
		if(isheader.equalsIgnoreCase("true")){
			// header rows carry their own text color as the third entry
			String color= mTeamdata.get(2);
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, so
			// entry 2 must be in a form it accepts, such as the "#RRGGBB" form of bodytextcolor.
			holder.value.setTextColor(Color.parseColor(color));
			convertView.setBackgroundResource(R.drawable.player_stats_grid_border_right);
		}else{
			// Body rows ignore any third entry and always use the fixed body color.
			holder.value.setTextColor(Color.parseColor(bodytextcolor));
			convertView.setBackgroundResource(R.drawable.player_stats_grid_border);
		}
		holder.value.setText(value);
	return convertView;
}

}
