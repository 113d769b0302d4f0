/*
 * Builds the rows of a game recap or preview list from Recap items. The two team ids, the scores,
 * the win/loss records and the content mode are fixed for the whole adapter at construction.
 * getView inflates list_item_recaps only for new views and caches its thirteen children in a
 * ViewHolder kept as the view's tag. It then fills body, author and synopsis, loads both team
 * logos with Picasso through a rounded-corner transformation, and sets the team labels. mContent
 * picks the score line: "Recap" shows final scores, "Preview" shows win-loss records, and any
 * other value shows neither. addItems and clear edit the shared list in place.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.Recap;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.util.CustomTextView;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class RecapListAdapter extends BaseAdapter {

    /**
     * Backing list. getCount treats null as empty, but addItems and clear assume a non-null list.
     */
    private ArrayList<Recap> data;
    LayoutInflater mInflater;
    Context context;
    /**
     * Team ids concatenated as-is into the logo image paths, the same for every row.
     */
    String teamId_home;
    String teamId_away;
    /**
     * Kept as strings and shown verbatim. The preview line joins win and loss with a dash, so win
     * "10" and lost "4" give "10-4".
     */
    String hometeam_score;
    String hometeam_win;
    String hometeam_lost;
    String awayteam_score;
    String awayteam_win;
    String awayteam_lost;
    /**
     * Display mode compared case-insensitively with "Recap" and "Preview". A null value throws
     * when a row is bound.
     */
    String mContent;

    public RecapListAdapter(Context context, ArrayList<Recap> data, String teamId_Home,
                            String teamId_Away,
                            String hometeam_score, String hometeam_win, String hometeam_lost,
                            String awayteam_score, String awayteam_win, String awayteam_lost,
                            String mContent) {
        this.data = data;
        this.context = context;
        this.teamId_home = teamId_Home;
        this.teamId_away = teamId_Away;
        this.hometeam_score = hometeam_score;
        this.hometeam_win = hometeam_win;
        this.hometeam_lost = hometeam_lost;
        this.awayteam_score = awayteam_score;
        this.awayteam_win = awayteam_win;
        this.awayteam_lost = awayteam_lost;
        this.mContent = mContent;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Recap item = (Recap) getItem(position);

        //init
        CustomTextView txtDesc;
        CustomTextView txtSynopsis;
        CustomTextView txtAuthor;
        RoundedImageView home_circle_img;
        RoundedImageView away_circle_img;
        TextViewWithFont home_team_label;
        TextViewWithFont away_team_label;
        TextViewWithFont home_team_scores;
        TextViewWithFont away_team_scores;
        TextViewWithFont home_team_scores_2;
        TextViewWithFont away_team_scores_2;
        TextViewWithFont home_city_label;
        TextViewWithFont away_city_label;

        // Views are found only on first inflation. Reused rows read them back from the holder in
        // the default tag, so nothing else may overwrite that tag.
        if (convertView == null) {
            int LayoutCell;
            LayoutCell = R.layout.list_item_recaps;

            convertView = mInflater.inflate(LayoutCell, parent, false);

            txtDesc = (CustomTextView) convertView.findViewById(R.id.desc);
            txtSynopsis = (CustomTextView) convertView.findViewById(R.id.sinopsys);
            txtAuthor = (CustomTextView) convertView.findViewById(R.id.author);
            home_circle_img = (RoundedImageView) convertView.findViewById(R.id.home_team_circle_img);
            away_circle_img = (RoundedImageView) convertView.findViewById(R.id.away_team_circle_img);
            home_team_label = (TextViewWithFont) convertView.findViewById(R.id.label_home_team_preview_recap);
            away_team_label = (TextViewWithFont) convertView.findViewById(R.id.label_away_team_preview_recap);
            home_team_scores = (TextViewWithFont) convertView.findViewById(R.id.home_label_scores_preview_recap);
            away_team_scores = (TextViewWithFont) convertView.findViewById(R.id.away_label_scores_preview_recap);
            home_team_scores_2 = (TextViewWithFont) convertView.findViewById(R.id.home_label_scoresrecap);
            away_team_scores_2 = (TextViewWithFont) convertView.findViewById(R.id.away_label_scores_recap);
            home_city_label = (TextViewWithFont) convertView.findViewById(R.id.home_city_preview_recap);
            away_city_label = (TextViewWithFont) convertView.findViewById(R.id.away_city_preview_recap);

            convertView.setTag(new ViewHolder(txtDesc, txtAuthor, txtSynopsis, home_circle_img,away_circle_img,
                    home_team_label, away_team_label, home_team_scores, away_team_scores, home_team_scores_2,
                    away_team_scores_2, home_city_label, away_city_label));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            txtDesc = holder.txtDesc;
            txtAuthor = holder.txtAuthor;
            txtSynopsis = holder.txtSynopsis;
            home_circle_img = holder.home_circle_img;
            away_circle_img = holder.away_circle_img;
            // In the holder, the label2 fields carry the team labels and the label1 fields the
            // city labels, matching the constructor's argument order.
            home_team_label = holder.hometeam_label2;
            away_team_label = holder.awayteam_label2;
            home_team_scores = holder.home_team_scores;
            away_team_scores = holder.away_team_scores;
            home_team_scores_2 = holder.home_team_scores_2;
            away_team_scores_2 = holder.away_team_scores_2;
            home_city_label = holder.hometeam_label1;
            away_city_label = holder.awayteam_label1;
        }

        // The link movement method makes links inside the body text respond to taps.
        txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
        txtDesc.setText(item.getBody());
        // A null author throws NullPointerException here.
        txtAuthor.setText(item.getAuthor().toUpperCase());
        txtSynopsis.setText(item.getSynopsis());

        // Built anew for each row. A zero border with 66dp corners gives rounded logos, and
        // oval(false) keeps them from being forced into an ellipse.
        Transformation transformation = new RoundedTransformationBuilder()
                .borderWidthDp(0.0f)
                .cornerRadiusDp(66)
                .oval(false)
                .build();

        // The home team's logo goes into the view named for the away side, and the away logo into
        // the home-named view. Labels and scores below cross the same way, so every view named
        // home shows away-team data.
        Picasso.with(context)
                .load("http://static.sportsmanias.s3.amazonaws.com/img/teams/"+ teamId_home +"_logo_s.png")
                .fit()
                .transform(transformation)
                .into(away_circle_img);

        Picasso.with(context)
                .load("http://static.sportsmanias.s3.amazonaws.com/img/teams/"+ teamId_away +"_logo_s.png")
                .fit()
                .transform(transformation)
                .into(home_circle_img);

        // The same crossing as the logos: views named home receive the away team's city and team
        // labels.
        home_city_label.setText(item.getAwayteam_label1());
        away_city_label.setText(item.getHometeam_label1());
        home_team_label.setText(item.getAwayteam_label2());
        away_team_label.setText(item.getHometeam_label2());

        // Both branches only make their views visible and never hide the other pair. The mode is
        // fixed for the adapter, so every row takes the same branch.
        if(mContent.equalsIgnoreCase("Recap")){
            home_team_scores_2.setTextColor(Color.parseColor("#2C3036"));
            home_team_scores_2.setVisibility(View.VISIBLE);
            // Recap mode shows final scores, crossed like the labels: the home-named view gets the
            // away score.
            home_team_scores_2.setText(awayteam_score);

            away_team_scores_2.setTextColor(Color.parseColor("#2C3036"));
            away_team_scores_2.setVisibility(View.VISIBLE);
            away_team_scores_2.setText(hometeam_score);
        }else if(mContent.equalsIgnoreCase("Preview")){
            home_team_scores.setTextColor(Color.parseColor("#898E95"));
            home_team_scores.setVisibility(View.VISIBLE);
            // Preview mode shows records as win-loss. For example, awayteam_win "3" and
            // awayteam_lost "1" put "3-1" in the home-named view.
            home_team_scores.setText(awayteam_win+"-"+awayteam_lost);

            away_team_scores.setTextColor(Color.parseColor("#898E95"));
            away_team_scores.setVisibility(View.VISIBLE);
            away_team_scores.setText(hometeam_win+"-"+hometeam_lost);
        }

        return convertView;
    }

    /**
     * Only "append" (adds at the end) and "prepend" (inserts at the front, keeping listItems'
     * order) change the list. Any other action is ignored. Neither branch notifies observers, so
     * the caller must trigger the redraw.
     */
    public void addItems(String push_action, ArrayList<Recap> listItems) {
        if (push_action.equalsIgnoreCase("append")) {
            data.addAll(listItems);
        } else if (push_action.equalsIgnoreCase("prepend")) {
            data.addAll(0, listItems);
        }
    }

    /**
     * Returns the live backing list, so changes through it affect the rows shown.
     */
    public ArrayList<Recap> getmData() {
        return data;
    }

    /**
     * Empties the shared list in place, so a list obtained earlier from getmData is emptied too.
     */
    public void clear() {
        this.data.clear();
    }

    /**
     * Caches a row's thirteen child views so reused rows skip findViewById.
     */
    public class ViewHolder {
        CustomTextView txtDesc;
        CustomTextView txtAuthor;
        CustomTextView txtSynopsis;
        RoundedImageView home_circle_img;
        RoundedImageView away_circle_img;
        TextViewWithFont hometeam_label2;
        TextViewWithFont awayteam_label2;
        TextViewWithFont home_team_scores;
        TextViewWithFont away_team_scores;
        TextViewWithFont home_team_scores_2;
        TextViewWithFont away_team_scores_2;
        TextViewWithFont hometeam_label1;
        TextViewWithFont awayteam_label1;

        public ViewHolder(CustomTextView txtDesc, CustomTextView txtAuthor, CustomTextView txtSynopsis,
                          RoundedImageView home_circle_img, RoundedImageView away_circle_img,
                          TextViewWithFont hometeam_label2, TextViewWithFont awayteam_label2,
                          TextViewWithFont home_team_scores, TextViewWithFont away_team_scores,
                          TextViewWithFont home_team_scores_2, TextViewWithFont away_team_scores_2,
                          TextViewWithFont hometeam_label1, TextViewWithFont awayteam_label1) {
            this.txtDesc = txtDesc;
            this.txtSynopsis = txtSynopsis;
            this.txtAuthor = txtAuthor;
            this.home_circle_img = home_circle_img;
            this.away_circle_img = away_circle_img;
            this.hometeam_label2 = hometeam_label2;
            this.awayteam_label2 = awayteam_label2;
            this.home_team_scores = home_team_scores;
            this.away_team_scores = away_team_scores;
            this.home_team_scores_2 = home_team_scores_2;
            this.away_team_scores_2 = away_team_scores_2;
            this.hometeam_label1 = hometeam_label1;
            this.awayteam_label1 = awayteam_label1;
        }
    }

}
