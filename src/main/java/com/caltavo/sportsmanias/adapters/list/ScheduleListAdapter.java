/*
 * Feeds an expandable schedule list: each Schedules group is a collapsible header whose Match
 * entries are the child rows. Group headers are CheckedTextViews whose checked state and colors
 * follow expansion. getChildView works out all row values before touching the view. It compares
 * both team ids with the team id from AppGlobalSettings and, for completed games, parses the
 * scores to choose a W, L or D label and color. It then fills a new or reused row through a
 * ViewHolder and loads one team's logo by id with Picasso.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.Schedules;
import com.caltavo.sportsmanias.Models.TeamMatch;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseExpandableListAdapter {

    Context context;
    private ArrayList<Schedules> listGroupItems;
    /**
     * Scratch reference to the current group's matches, overwritten on every child bind; nothing
     * reads it between calls.
     */
    private Match[] listTempChildItems;
    private final LayoutInflater mLayoutInflater;
    /**
     * Resolved once from resources in the constructor rather than for every row.
     */
    int colorWin, colorNormal,colorLose,colorMonth,colorMonthSelected,colorLetter,colorLetterSelected;
    /**
     * Loaded once from assets and applied to each newly inflated group header. createFromAsset
     * throws if the asset cannot be found.
     */
    Typeface font;

    public ScheduleListAdapter(Context ctx, ArrayList<Schedules> data) {
        this.context = ctx;
        this.listGroupItems = data;
        mLayoutInflater= LayoutInflater.from(ctx);

        colorWin = context.getResources().getColor(R.color.win);
        colorNormal = context.getResources().getColor(R.color.normal);
        colorLose = context.getResources().getColor(R.color.lose);
        colorMonth = context.getResources().getColor(R.color.month);
        colorMonthSelected = context.getResources().getColor(R.color.month_selected);
        colorLetter = context.getResources().getColor(R.color.letter_selected);
        colorLetterSelected = context.getResources().getColor(R.color.letter_selected);
        font = Typeface.createFromAsset(context.getAssets(), "fonts/MetronicSlabNarrowRegular.otf");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null; getChildView reads matches straight from the group's schedule array
        // instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All child ids are 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                   boolean isLastChild, View convertView, ViewGroup parent)
    {

        TextViewWithFont date_v;
        TextViewWithFont time;
        TextViewWithFont away_home_symbol;
        RoundedImageView icon;
        TextViewWithFont score;
        TextViewWithFont win_lose;


        listTempChildItems = listGroupItems.get(groupPosition).getSchedule();
        //populate the array with the items for each group
        Match _matchItem=listTempChildItems[childPosition];

        String period = _matchItem.getPeriod();
        // The names suggest the selected team's view, but these are simply the match's home and
        // away teams. Which one, if either, is the selected team is decided below.
        TeamMatch myTeam = _matchItem.getHomeTeam();
        TeamMatch oTeam = _matchItem.getAwayTeam();

        String myTeamId= myTeam.getId();
        String oTeamId= oTeam.getId();

        String s_myTeam=myTeam.getScore();
        String s_oTeam=oTeam.getScore();

        // Defaults for the paths that set nothing else: no result label and the normal color.
        String win_lose_label = "";
        String date_out = "";
        String away_home_ind = "";
        String teamIdUseLoadImage = "";
        String scores_und_time = "";
        int colorWin_or_Lose = colorNormal;

        String date_month_large = _matchItem.getDate_month_large();

        //get tiempo de juego
        if(period.equalsIgnoreCase("complete")) {
            // Selected team at home: the row reads "vs" plus the opponent, shows the opponent's
            // logo, and lists the home score first. For example, home "3" and away "1" give W in
            // the win color and "3 - 1".
            if (myTeamId.equalsIgnoreCase(AppGlobalSettings.getInstance().getTeam_Id())) {
                // Scores are compared only when both are present. A non-numeric score throws
                // NumberFormatException.
                if(s_myTeam != null && s_oTeam != null) {
                    if(Integer.parseInt(s_myTeam) > Integer.parseInt(s_oTeam)){
                        win_lose_label = "W";
                        colorWin_or_Lose = colorWin;
                    }else if(Integer.parseInt(s_myTeam) < Integer.parseInt(s_oTeam)){
                        win_lose_label = "L";
                        colorWin_or_Lose = colorLose;
                    }else{
                        win_lose_label = "D";
                        colorWin_or_Lose = colorNormal;
                    }
                }
                date_out = "vs " + oTeam.getName();
                teamIdUseLoadImage = oTeamId;
                away_home_ind = "VS";
                scores_und_time = s_myTeam + " - " + s_oTeam;
            }
            else if (oTeamId.equalsIgnoreCase(AppGlobalSettings.getInstance().getTeam_Id())) {
                if(s_myTeam != null && s_oTeam != null) {
                    if (Integer.parseInt(s_oTeam) > Integer.parseInt(s_myTeam)) {
                        win_lose_label = "W";
                        colorWin_or_Lose = colorWin;
                    } else if (Integer.parseInt(s_oTeam) < Integer.parseInt(s_myTeam)) {
                        win_lose_label = "L";
                        colorWin_or_Lose = colorLose;
                    } else {
                        win_lose_label = "D";
                        colorWin_or_Lose = colorNormal;
                    }
                }
                date_out = "@ " + myTeam.getName();
                teamIdUseLoadImage = myTeamId;
                away_home_ind = "@";
                scores_und_time = s_oTeam + " - " + s_myTeam;
            }else{
                date_out = oTeam.getName() + " @ " + myTeam.getName();
                teamIdUseLoadImage = myTeamId;
                away_home_ind = "@";
                scores_und_time = s_oTeam + " - " + s_myTeam;
                colorWin_or_Lose = colorLose;
            }
        }else {
            if (myTeamId.equalsIgnoreCase(AppGlobalSettings.getInstance().getTeam_Id())) {
                date_out = "vs " + oTeam.getName();
                teamIdUseLoadImage = oTeamId;
                away_home_ind = "VS";
                scores_und_time = _matchItem.getDate_time();
            }
            else if (oTeamId.equalsIgnoreCase(AppGlobalSettings.getInstance().getTeam_Id())) {
                date_out = "@ " + myTeam.getName();
                teamIdUseLoadImage = myTeamId;
                away_home_ind = "@";
                scores_und_time = _matchItem.getDate_time();
            }
            else {
                date_out = oTeam.getName() + " @ " + myTeam.getName();
                teamIdUseLoadImage = myTeamId;
                away_home_ind = "@";
                scores_und_time = _matchItem.getDate_time();
            }
        }


        // Views are found only for a new row; reused rows take them from the holder in the default
        // tag.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.nw_list_item_schedule,null);

            date_v = (TextViewWithFont) convertView.findViewById(R.id.date);
            time = (TextViewWithFont) convertView.findViewById(R.id.time);
            away_home_symbol = (TextViewWithFont) convertView.findViewById(R.id.away_home_symbol);
            icon = (RoundedImageView) convertView.findViewById(R.id.icon);
            score = (TextViewWithFont) convertView.findViewById(R.id.score);
            win_lose = (TextViewWithFont) convertView.findViewById(R.id.win_lose);

            convertView.setTag(new ViewHolder(date_v,time,away_home_symbol,icon,score,win_lose));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
            date_v = holder.date_v;
            time = holder.time;
            away_home_symbol = holder.away_home_symbol;
            icon = holder.icon;
            score = holder.score;
            win_lose = holder.win_lose;
        }

        // Each text, the result color and the logo are set on every bind, so nothing from a reused
        // row's earlier match is left on screen.
        date_v.setText(date_month_large);
        away_home_symbol.setText(away_home_ind);
        score.setText(scores_und_time);
        win_lose.setText(win_lose_label);
        win_lose.setTextColor(colorWin_or_Lose);
        time.setText(_matchItem.getDate_time());

        // The logo path is built from the chosen team id, and fit() scales the image to the icon's
        // measured size.
        Picasso.with(context).load(String.format("http://static.sportsmanias.s3.amazonaws.com/img/teams/%s_logo_m.png",teamIdUseLoadImage)).fit().into(icon);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Checks only that some group exists, not groupPosition itself, and assumes each group's
        // schedule array is non-null.
        return getGroupCount() > 0 ? listGroupItems.get(groupPosition).getSchedule().length : 0;
    }

    @Override
    public Schedules getGroup(int groupPosition) {
        return listGroupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty.
        return (listGroupItems == null) ? 0 : listGroupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Font and subpixel flag are set once at inflation and stay on reused headers; text,
        // checked state and colors change on every bind.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.nw_list_item_group_schedule, null);
            ((CheckedTextView)convertView).setTypeface(font);
            ((CheckedTextView)convertView).setPaintFlags(((CheckedTextView) convertView).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        ((CheckedTextView)convertView).setText(listGroupItems.get(groupPosition).getTitule());
        ((CheckedTextView)convertView).setChecked(isExpanded);

        // Both branches set background and text color, so a reused header never keeps the other
        // state's colors.
        if(isExpanded){
            convertView.setBackgroundColor(colorMonthSelected);
            ((CheckedTextView)convertView).setTextColor(colorLetterSelected);
        }else{
            convertView.setBackgroundColor(colorMonth);
            ((CheckedTextView)convertView).setTextColor(colorLetter);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row reports itself as not selectable.
        return false;
    }


    /**
     * Caches a child row's six views so reused rows skip findViewById.
     */
    public class ViewHolder{
        TextViewWithFont date_v;
        TextViewWithFont time;
        TextViewWithFont away_home_symbol;
        RoundedImageView icon;
        TextViewWithFont score;
        TextViewWithFont win_lose;

        public ViewHolder(TextViewWithFont date_v, TextViewWithFont time, TextViewWithFont away_home_symbol, RoundedImageView icon, TextViewWithFont score, TextViewWithFont win_lose) {
            this.date_v = date_v;
            this.time = time;
            this.away_home_symbol = away_home_symbol;
            this.icon = icon;
            this.score = score;
            this.win_lose = win_lose;
        }
    }

}
