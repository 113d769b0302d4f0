package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.caltavo.sportsmanias.R;
import com.viewpagerindicator.TabPageIndicator;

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

}
