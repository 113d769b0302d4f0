package com.caltavo.sportsmanias.animations;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the first half of a card flip; when it ends, SwapViews hides the face that turned
 * away, shows the other one and turns it back in.
 */
public final class DisplayNextView implements Animation.AnimationListener {

    private final boolean mCurrentView;
    private final View frontView;
    private final View backView;

    /**
     * currentView is true when the front face is the one showing at the start of the flip.
     */
    public DisplayNextView(boolean currentView, View frontView, View backView) {
        mCurrentView = currentView;
        this.frontView = frontView;
        this.backView = backView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        frontView.post(new SwapViews(mCurrentView, frontView, backView));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
