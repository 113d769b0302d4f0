/*
 * ListView adapter that shows one score bar per Match: two team names with scores, plus either the
 * scheduled day and time, "FINAL", or the live period and clock. Soccer lists the home team first,
 * and every other sport lists the away team first. Each row gets a ListenerMatch built from both
 * teams' ids, colors and names, the sport flags and a "true" or "false" final string. Child views
 * are cached per row in a SparseArray kept in the row's tag by ViewHold.get.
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

public class MyTeamsScoresAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    Match[] data;
    /**
     * Both colors are read once in the constructor and reused on every bind.
     */
    int colorActive;
    int colorFinal;

    public MyTeamsScoresAdapter(Context context, Match[] data) {
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        colorActive = context.getResources().getColor(
                R.color.myteams_next_schedules_top_color_active);
        colorFinal = context.getResources().getColor(
                R.color.myteams_next_schedules_top_color_final);
    }

    @Override
    public int getCount() {
        // A null array is shown as an empty list.
        return (data == null) ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Match match = (Match) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nw_list_bar_scores, parent,
                    false);
        }

        // The first lookup on a fresh row creates the SparseArray tag. Later lookups, including on
        // recycled rows, reuse the cached children, so findViewById runs once per id per row.
        TextViewWithFont v_dayOrPeriod = ViewHold.get(convertView, R.id.dayOrPeriod);
        TextViewWithFont v_time = ViewHold.get(convertView, R.id.time);
        TextViewWithFont v_team_name_1 = ViewHold.get(convertView, R.id.team_name_1);
        TextViewWithFont v_team_name_2 = ViewHold.get(convertView, R.id.team_name_2);
        TextViewWithFont v_score_team_1 = ViewHold.get(convertView, R.id.score_team_1);
        TextViewWithFont v_score_team_2 = ViewHold.get(convertView, R.id.score_team_2);

        // parse data
        String finished = match.getAwayTeam().getScore(); // "-" means the game has not started yet

        TeamMatch t1, t2;
        // only soccer displays home then away
        if (match.isSoccer()) {
            t1 = match.getHomeTeam();
            t2 = match.getAwayTeam();
        } else {
            t1 = match.getAwayTeam();
            t2 = match.getHomeTeam();
        }

        v_team_name_1.setText(t1.getName().toUpperCase());
        v_team_name_2.setText(t2.getName().toUpperCase());

        v_score_team_1.setText(t1.getScore());
        v_score_team_2.setText(t2.getScore());

        // A string comparison on the away score decides between the scheduled state and the
        // started state.
        if (finished.equals("-")) {
            // game not started yet
            convertView.setOnClickListener(new ListenerMatch(match
                    .getHomeTeam().getId(), match.getAwayTeam().getId(),
                    match.getHomeTeam().getColor(), match.getAwayTeam()
                    .getColor(), "false", match.getHomeTeam().getName(),
                    match.getAwayTeam().getName(), match.isSoccer(), match.isFootball(),
                    match.isBasketball(), match.isBaseball()));

            // Scheduled games use colorFinal for the day and time; started games use colorActive.
            v_dayOrPeriod.setVisibility(View.VISIBLE);
            v_dayOrPeriod.setTextColor(colorFinal);
            v_time.setVisibility(View.VISIBLE);
            v_time.setTextColor(colorFinal);
            v_dayOrPeriod.setText(match.getDate_dayshort().toUpperCase());
            v_time.setText(match.getDate_time()); // time of the game
        } else {
            // game started: running or over, tag the listener accordingly
            String finalMatch = "false";
            // Only an exact, case-sensitive "F" means final. Any other period is shown live; for
            // example, period "q3" with clock "5:12" displays "Q3" and "5:12".
            if (match.getPeriod().equals("F")) {
                v_dayOrPeriod.setVisibility(View.VISIBLE);
                v_dayOrPeriod.setTextColor(colorActive);
                // INVISIBLE rather than GONE keeps the time's space, so the bar layout does not
                // shift.
                v_time.setVisibility(View.INVISIBLE);
                v_dayOrPeriod.setText("FINAL"); // mark as FINAL
                // if game is over tag the listener as final
                finalMatch = "true";
            } else {
                v_time.setVisibility(View.VISIBLE);
                v_time.setTextColor(colorActive);
                v_dayOrPeriod.setVisibility(View.VISIBLE);
                v_dayOrPeriod.setTextColor(colorActive);
                v_time.setText(match.getClock());
                v_dayOrPeriod.setText(match.getPeriod().toUpperCase());
                // leave false tag because the game is still running
            }
            // Same arguments as the scheduled listener, except that finalMatch carries "true" only
            // for finished games.
            convertView.setOnClickListener(new ListenerMatch(match
                    .getHomeTeam().getId(), match.getAwayTeam().getId(),
                    match.getHomeTeam().getColor(), match.getAwayTeam()
                    .getColor(), finalMatch, match.getHomeTeam()
                    .getName(), match.getAwayTeam().getName(), match.isSoccer(), match.isFootball(),
                    match.isBasketball(), match.isBaseball()));
        }

        return convertView;
    }

    public void setData(Match[] data) {
        // Does not notify the list; the caller must call notifyDataSetChanged for new data to
        // show.
        this.data = data;
    }

    /**
     * Caches child views by id inside the row's own tag, with no holder class per layout.
     */
    public static class ViewHold {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            // Requires the row's tag to be null or a SparseArray; any other tag object throws
            // ClassCastException here.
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

            // Unchecked cast: if the caller asks for the wrong view type, the ClassCastException
            // occurs at the caller's assignment.
            return (T) childView;
        }
    }
}
