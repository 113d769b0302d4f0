/*
 * Shows one row per fantasy provider with the provider's name in upper case, reusing rows through
 * a holder kept in each view's tag. The list is held by reference and getCount reads its size
 * directly, so it must not be null.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.FantasyProviderModel;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

public class FantasyProvidersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<FantasyProviderModel> fantasyLogs;
	ViewHolder holder;
	static class ViewHolder {
		TextViewWithFont provider_name;
	}
	public FantasyProvidersAdapter(Activity mActivity,
									ArrayList<FantasyProviderModel> fantasyLogs){
		this.fantasyLogs     = fantasyLogs;
        this.inflater		= mActivity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return fantasyLogs.size();
	}

	@Override
	public Object getItem(int i) {
		return fantasyLogs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		// Only a freshly inflated row gets a new holder and its text view lookup; recycled rows
		// read their holder back from the tag.
		if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.row_providers_layout, null);
            holder.provider_name  = (TextViewWithFont) v.findViewById(R.id.provider_names);
            v.setTag(holder);
        } else {
        	holder = (ViewHolder)v.getTag();
        }
		
		holder.provider_name.setText(fantasyLogs.get(i).getName().toUpperCase());
		return v;
	}

}
