/*
 * Opens the head-to-head screen for a match when its view is clicked. The constructor stores the
 * team ids, colors, completion status, names and sport flags, and onClick passes them as intent
 * extras. The clicked view's context starts the activity and then sets the slide transition.
 */
package com.caltavo.sportsmanias.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltavo.sportsmanias.HeadToHeadActivity;
import com.caltavo.sportsmanias.R;

public class ListenerMatch implements View.OnClickListener{

    String homeId;
    String awayId;
    String homeColor;
    String awayColor;
    String completed;
    String homeTeamName;
    String awayTeamName;
    String leagueName;

    boolean isSoccer;
    boolean isFootball;
    boolean isBasketball;
    boolean isBaseball;

    /**
     * The four trailing flags come in the order soccer, football, basketball, baseball, and each
     * is stored in the field of the same sport.
     */
    public ListenerMatch(String homeId, String awayId, String homeColor, String awayColor, String completed, String homeTeamName, String awayTeamName,
            boolean soccer, boolean football, boolean basketball, boolean baseball) {
        this.homeId = homeId;
        this.awayId = awayId;
        this.homeColor = homeColor;
        this.awayColor = awayColor;
        this.completed = completed;
        this.homeTeamName = homeTeamName;
        this.awayTeamName = awayTeamName;

        this.isFootball = football;
        this.isBasketball = basketball;
        this.isBaseball = baseball;
        this.isSoccer = soccer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), HeadToHeadActivity.class);
        // Clear-top brings an existing head-to-head screen in the task to the front and finishes
        // the activities above it, so repeated clicks do not stack copies.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("homeId", homeId);
        intent.putExtra("awayId", awayId);
        intent.putExtra("completed", completed);
        intent.putExtra("homeColor", homeColor);
        intent.putExtra("awayColor", awayColor);
        intent.putExtra("leagueName", leagueName);

        // These extras are booleans under keys ending in "Team", and the receiving screen must
        // read them with those exact names.
        intent.putExtra("isSoccerTeam", isSoccer);
        intent.putExtra("isFootballTeam", isFootball);
        intent.putExtra("isBasketballTeam", isBasketball);
        intent.putExtra("isBaseballTeam", isBaseball);

        intent.putExtra("homeTeamName", homeTeamName);
        intent.putExtra("awayTeamName", awayTeamName);
        // The view must belong to an Activity context, because the next line casts it to set the
        // right-to-left slide animation.
        v.getContext().startActivity(intent);
        ((Activity) v.getContext()).overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);

    }
}
