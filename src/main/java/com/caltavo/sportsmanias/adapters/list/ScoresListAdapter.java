/*
 * Binds a list of Match objects to score rows in an AdapterView. getView inflates a row only when
 * no recycled view is passed in, then finds its child views through ViewHold, which caches them in
 * a SparseArray kept as the row's tag. It fills the rows' text from a left and a right TeamMatch
 * and loads both team logos with Picasso. Soccer matches put the home team on the left, and every
 * other match puts the away team there. Each row also gets a ListenerMatch click listener built
 * from both teams' ids, colors and names plus the sport flags.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.TeamMatch;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.listener.ListenerMatch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScoresListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held as passed in; getCount treats a null list as empty, so the view shows no rows instead
     * of failing.
     */
    ArrayList<Match> data;

    public ScoresListAdapter(Context context, ArrayList<Match> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This local hides the list field of the same name for the rest of the method.
        Match data = (Match) getItem(position);

        // A recycled row already carries its cached child views in its tag, so only a fresh row
        // needs inflating.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nw_list_item_score, parent, false);
        }

        // On a fresh row each lookup runs findViewById once and stores the result; on a recycled
        // row it is a cache hit.
        TextViewWithFont date_Or_time = ViewHold.get(convertView, R.id.date_Or_time);
        TextViewWithFont text_final = ViewHold.get(convertView, R.id.text_final);

        RoundedImageView icon_team_1 = ViewHold.get(convertView, R.id.icon_team_1);
        RoundedImageView icon_team_2 = ViewHold.get(convertView, R.id.icon_team_2);

        TextViewWithFont team_name_1 = ViewHold.get(convertView, R.id.team_name_1);
        TextViewWithFont team_name_2 = ViewHold.get(convertView, R.id.team_name_2);

        TextViewWithFont win_lose_team_1 = ViewHold.get(convertView, R.id.win_lose_team_1);
        TextViewWithFont win_lose_team_2 = ViewHold.get(convertView, R.id.win_lose_team_2);

        TextViewWithFont team_result_1 = ViewHold.get(convertView, R.id.team_result_1);
        TextViewWithFont team_result_2 = ViewHold.get(convertView, R.id.team_result_2);


        TeamMatch leftTeamM;
        TeamMatch rightTeamM;
        // Only the display side changes here; the click listener below still passes home before
        // away in every case.
        if(data.isSoccer()){
            leftTeamM = data.getHomeTeam();
            rightTeamM = data.getAwayTeam();
        }else{
            leftTeamM = data.getAwayTeam();
            rightTeamM = data.getHomeTeam();
        }

        String period = data.getPeriod();

        // A period other than "F" or empty, e.g. "Q3", gives the prefix "Q3 | " and keeps "...";
        // "F" or an empty period gives no prefix and shows FINAL, unless the left team's score is
        // "-", which keeps "...".
        String left_up="";
        String txt_final="...";

        //Acomodar matchs de los Score
        if (!period.equalsIgnoreCase("F") && !period.equalsIgnoreCase("")) {
            left_up = period + " | ";
        } else {
            if(leftTeamM.getScore().equalsIgnoreCase("-")){
                txt_final = "...";
            } else {
                txt_final = "FINAL";
            }
        }
        // With period "Q3", an ordinal date D and a non-empty time T, the header becomes "Q3 | D |
        // T"; a finished game gives "D | T".
        left_up += data.getDate_ordinal();

        // The time part and its separator are added only when a time is present, so no trailing "
        // | " is left.
        if(!data.getDate_time().isEmpty()) {
            left_up += " | " + data.getDate_time();
        }
        date_Or_time.setText(left_up);
        text_final.setText(txt_final);
        team_name_1.setText(leftTeamM.getName());
        team_name_2.setText(rightTeamM.getName());
        // Shows the record as won then lost, e.g. 12 wins and 4 losses become "12 - 4".
        win_lose_team_1.setText(leftTeamM.getWon()+" - "+leftTeamM.getLost());;
        win_lose_team_2.setText(rightTeamM.getWon()+" - "+rightTeamM.getLost());
        team_result_1.setText(leftTeamM.getScore());
        team_result_2.setText(rightTeamM.getScore());
        // The logo URL is built by putting the team id into the %s of the pattern, and fit()
        // scales the image to the view's measured size.
        Picasso.with(context).load(String.format("http://static.scoreboard.example/img/teams/%s_logo_m.png",leftTeamM.getId())).fit().into(icon_team_1);
        Picasso.with(context).load(String.format("http://static.scoreboard.example/img/teams/%s_logo_m.png",rightTeamM.getId())).fit().into(icon_team_2);

        convertView.setOnClickListener(new ListenerMatch(data.getHomeTeam().getId(), data.getAwayTeam().getId(),
                data.getHomeTeam().getColor(),data.getAwayTeam().getColor(),
                "true",data.getHomeTeam().getName(), data.getAwayTeam().getName(),
                data.isSoccer(),data.isFootball(),data.isBasketball(),data.isBaseball()));

        return convertView;
    }




    /**
     * Caches a row's child views by id in a SparseArray stored as the row's tag. The row's tag
     * must be null or such an array, or the cast fails. The caller's type parameter must match the
     * real view class, because the final cast is unchecked.
     */
    public static class ViewHold{
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
