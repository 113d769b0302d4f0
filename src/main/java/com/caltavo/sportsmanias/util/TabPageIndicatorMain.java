package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavo.sportsmanias.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Wraps the context in Theme_VPI so the tabs take that style whatever the host activity's theme
 * is.
 */
public class TabPageIndicatorMain extends TabPageIndicator {

	public TabPageIndicatorMain(Context context) {
		this(context, null);
	}

	public TabPageIndicatorMain(Context context, AttributeSet attrs) {
		super(new ContextThemeWrapper(context, R.style.Theme_VPI), attrs);
	}

	private boolean loadIconsAsync;
	private ArrayList<String> urisImages;

	/**
	 * With true, each tab whose entry in setResourcesUriImagesLoadAsync is not null shows that
	 * image (loaded with Picasso) left of its title. Head-to-head uses it for the team logos.
	 */
	public void setLoadIconsAsync(boolean loadIconsAsync) {
		this.loadIconsAsync = loadIconsAsync;
	}

	/**
	 * One image URI per tab position, null for a tab without an image.
	 */
	public void setResourcesUriImagesLoadAsync(ArrayList<String> urisImages) {
		this.urisImages = urisImages;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!loadIconsAsync || urisImages == null || getChildCount() == 0) {
			return;
		}
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < tabs.getChildCount() && i < urisImages.size(); i++) {
			String uri = urisImages.get(i);
			if (uri == null || !(tabs.getChildAt(i) instanceof TextView)) {
				continue;
			}
			final TextView tab = (TextView) tabs.getChildAt(i);
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					tab.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(tab.getResources(), bitmap), null, null, null);
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// Picasso keeps only a weak reference to a Target: the tab holds it until the image comes.
			tab.setTag(target);
			Picasso.with(getContext()).load(uri).resize(size, size).into(target);
		}
	}

}
