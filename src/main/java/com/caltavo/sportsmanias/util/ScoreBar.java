/*
 * Fills one score header for a team page from a single match: the first entry of lastSchedules, or
 * the first of nextSchedules when lastSchedules is empty. teamPageScoreBar reuses the score item
 * already inside the wrapper or inflates a detached one. It then writes the date line, status,
 * names, records, scores and Picasso-loaded logos, and attaches a click listener. Both arrays are
 * read again on each call.
 */
package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.TeamMatch;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.listener.ListenerMatch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreBar {

    private LayoutInflater LI;
    /**
     * Only index 0 of either array is read.
     */
    private Match[] lastSchedules, nextSchedules;
    private Context mContext;

    public ScoreBar(Context context, Match[] lastSchedules, Match[] nextSchedules){
        this.LI = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lastSchedules = lastSchedules;
        this.nextSchedules = nextSchedules;
        this.mContext = context;
    }

    /**
     * Returns null when both arrays are empty. A newly inflated view is not attached, because
     * attachToRoot is false, so the caller must add it to scoreBarWrapper; a reused one is already
     * inside it.
     */
    public View teamPageScoreBar(LinearLayout scoreBarWrapper){
        TextViewWithFont date_Or_time, text_final, team_name_1, team_name_2, win_lose_team_1, win_lose_team_2, team_result_1, team_result_2;
        RoundedImageView icon_team_1, icon_team_2;
        Match match = null;

        //get most recent match
        ArrayList<Match> matches = new ArrayList<Match>(Arrays.asList(lastSchedules));
        if(matches.size()>0){
            match = matches.get(0);
        } else {
            matches = new ArrayList<Match>(Arrays.asList(nextSchedules));
            if(matches.size()>0){
                match = matches.get(0);
            }
        }

        if(match==null){
            return null;
        }

        // reuse the existing score view if the wrapper already holds one
        View itemView = scoreBarWrapper.findViewById(R.id.itemViewHeaderScore);

        if (itemView == null) {
            itemView = LI.inflate(R.layout.nw_list_item_score, scoreBarWrapper, false);
        }

        date_Or_time = (TextViewWithFont) itemView.findViewById(R.id.date_Or_time);
        text_final = (TextViewWithFont) itemView.findViewById(R.id.text_final);
        icon_team_1 = (RoundedImageView) itemView.findViewById(R.id.icon_team_1);
        icon_team_2 = (RoundedImageView) itemView.findViewById(R.id.icon_team_2);
        team_name_1 = (TextViewWithFont) itemView.findViewById(R.id.team_name_1);
        team_name_2 = (TextViewWithFont) itemView.findViewById(R.id.team_name_2);
        win_lose_team_1 = (TextViewWithFont) itemView.findViewById(R.id.win_lose_team_1);
        win_lose_team_2 = (TextViewWithFont) itemView.findViewById(R.id.win_lose_team_2);
        team_result_1 = (TextViewWithFont) itemView.findViewById(R.id.team_result_1);
        team_result_2 = (TextViewWithFont) itemView.findViewById(R.id.team_result_2);

        TeamMatch hA;
        TeamMatch aA;

        // Soccer puts the home team in the left slot (suffix 1); every other sport puts the away
        // team there.
        if ( match.isSoccer() ) {
            hA = match.getHomeTeam();
            aA = match.getAwayTeam();
        } else {
            hA = match.getAwayTeam();
            aA = match.getHomeTeam();
        }

        String itemDatetime = "";
        String finalState = "...";

        // With period "F" or empty, the status becomes "FINAL" unless the left team's score is
        // "-", which keeps "...". Any other period, such as "Q3", goes into the date line and the
        // status stays "...".
        if ( match.getPeriod().equalsIgnoreCase("F") || match.getPeriod().equalsIgnoreCase("") ) {
            if(hA.getScore().equalsIgnoreCase("-")){
                finalState = "...";
            } else {
                finalState = "FINAL";
            }
        } else {
            itemDatetime += match.getPeriod() + " | ";
        }

        // Example: period "Q3", month "OCT 12" and time "7:30" give "Q3 | OCT 12 | 7:30"; with
        // period "F" and an empty time the line is just "OCT 12".
        itemDatetime += match.getDate_month();

        if ( !match.getDate_time().isEmpty() ){
            itemDatetime += " | " + match.getDate_time();
        }

        date_Or_time.setText(itemDatetime);
        text_final.setText(finalState);
        team_name_1.setText(hA.getName());
        team_name_2.setText(aA.getName());
        // Records show won then lost, e.g. 10 and 4 gives "10 - 4".
        win_lose_team_1.setText(hA.getWon() + " - " +hA.getLost() );
        win_lose_team_2.setText(aA.getWon() + " - " +aA.getLost() );
        team_result_1.setText(hA.getScore());
        team_result_2.setText(aA.getScore());

        // fit() scales the logo to the ImageView's measured size, so loading waits until the view
        // is laid out.
        Picasso.with(mContext).load(String.format(
                "http://static.cdn.example/img/teams/%s_logo_m.png",
                hA.getId()))
                .fit()
                .into(icon_team_1);

        Picasso.with(mContext).load(String.format(
                "http://static.cdn.example/img/teams/%s_logo_m.png",
                aA.getId()))
                .fit()
                .into(icon_team_2);

        String show_event =  "true";

        // Built from getHomeTeam and getAwayTeam directly, not hA and aA, so the listener gets the
        // real home and away teams whatever the display order.
        ListenerMatch listenerMatch =  new ListenerMatch(
                match.getHomeTeam().getId(),
                match.getAwayTeam().getId(),
                match.getHomeTeam().getColor(),
                match.getAwayTeam().getColor(),
                show_event,
                match.getHomeTeam().getName(),
                match.getAwayTeam().getName(),
                match.isSoccer(),
                match.isFootball(),
                match.isBasketball(),
                match.isBaseball());

        // Replaces any listener left on a reused view with one for the current match.
        itemView.setOnClickListener(listenerMatch);

        return itemView;
    }

}
