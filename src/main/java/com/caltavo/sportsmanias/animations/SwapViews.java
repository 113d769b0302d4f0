/*
 * Runnable that finishes a two-sided flip: it hides one view, shows and focuses the other, then
 * runs a 350 ms Flip3dAnimation on the newly shown view, from an edge angle to 0, pivoting on the
 * front view's centre.
 */
package com.caltavo.sportsmanias.animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	View frontView;
	View backView;

	public SwapViews(boolean isFirstView, View frontView, View backView) {
		mIsFirstView = isFirstView;
		this.frontView = frontView;
		this.backView = backView;
	}

	public void run() {
		// The pivot comes from frontView's size in both branches, so a 200x100 front view gives
		// (100, 50).
		final float centerX = frontView.getWidth() / 2.0f;
		final float centerY = frontView.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		// When true, the back view is revealed starting at -90; when false, the front view is
		// revealed starting at 90.
		if (mIsFirstView) {
			frontView.setVisibility(View.GONE);
			backView.setVisibility(View.VISIBLE);
			backView.requestFocus();
			rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
		} else {
			backView.setVisibility(View.GONE);
			frontView.setVisibility(View.VISIBLE);
			frontView.requestFocus();
			rotation = new Flip3dAnimation(90, 0, centerX, centerY);
		}

		rotation.setDuration(350L);
		// Keeps the view in the animation's end state once it stops.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator(2.0f));

		if (mIsFirstView) {
			backView.startAnimation(rotation);
		} else {
			frontView.startAnimation(rotation);
		}
	}
}
