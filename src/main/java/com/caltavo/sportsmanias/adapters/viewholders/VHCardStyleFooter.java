/*
 * Holds the loading footer's progress bar and tags the item view with this holder.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.caltavo.sportsmanias.R;

public class VHCardStyleFooter extends RecyclerView.ViewHolder {
	public ProgressBar progressBar;

	public VHCardStyleFooter(View flow) {
		super(flow);
		progressBar = (ProgressBar)flow.findViewById(R.id.progressBarLoad);
		// Lets code that has only the item view get this holder back through getTag().
		flow.setTag(this);
	}
}
