/*
 * Holds the header's load-news button and count text, and tags the item view with this holder so
 * getTag() on that view returns it.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.util.CustomTextView;

public class VHCardStyleHeader extends RecyclerView.ViewHolder {
	public View btn_load_news;
	public CustomTextView text_count;

	public VHCardStyleHeader(View flow) {
		super(flow);
		btn_load_news = flow.findViewById(R.id.btn_load_news);
		text_count = (CustomTextView) flow.findViewById(R.id.text_count);
		flow.setTag(this);
	}
}
