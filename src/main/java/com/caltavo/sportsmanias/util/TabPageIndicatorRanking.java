/*
 * Tab page indicator styled with Theme_VPI3: the context is wrapped in that theme before the base
 * constructor runs, and the one-argument constructor passes null attributes.
 */
package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.caltavo.sportsmanias.R;
import com.viewpagerindicator.TabPageIndicator;

public class TabPageIndicatorRanking extends TabPageIndicator {

	public TabPageIndicatorRanking(Context context) {
		this(context, null);
	}

	public TabPageIndicatorRanking(Context context, AttributeSet attrs) {
		super(new ContextThemeWrapper(context, R.style.Theme_VPI3), attrs);
	}

}
