/*
 * Tab page indicator styled with Theme_VPI2, the same theme TabPageIndicatorSchedule uses; the
 * context is wrapped before the base constructor runs.
 */
package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.caltavo.sportsmanias.R;
import com.viewpagerindicator.TabPageIndicator;

public class TabPageIndicatorStanding extends TabPageIndicator {

	public TabPageIndicatorStanding(Context context) {
		this(context, null);
	}

	public TabPageIndicatorStanding(Context context, AttributeSet attrs) {
		super(new ContextThemeWrapper(context, R.style.Theme_VPI2), attrs);
	}

}
