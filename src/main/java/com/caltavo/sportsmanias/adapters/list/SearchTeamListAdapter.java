/*
 * Drives a RecyclerView of teams that can be searched and tapped to add or remove each one from
 * the global "my teams" set in AppGlobalSettings. teams holds the full list and populatedTeams the
 * visible subset, which filterData rebuilds and which getItem, getItemCount and binding all read.
 * Binding sets the team name and loads its logo with Glide. It also shows a minus or plus glyph
 * for membership and picks a badge for ncaaf, ncaab or fantasy teams. A tap flips membership and
 * updates the row's glyph in place.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SearchTeamListAdapter extends RecyclerView.Adapter<SearchTeamListAdapter.ViewHolder> {

    /**
     * teams is the unfiltered list and never changes after construction; populatedTeams is what
     * the RecyclerView actually shows.
     */
    ArrayList<UserTeamsDTO> populatedTeams, teams;
    Activity activity;

    /**
     * Glyph strings read once from resources: strChecked marks a team already in the user's set,
     * strUnChecked one that can be added.
     */
    private String strChecked;
    private String strUnChecked;

    public SearchTeamListAdapter(Activity activity, ArrayList<UserTeamsDTO> teams) {
        this.activity = activity;
        // A null list is replaced by an empty one so the copy loop and later filtering work
        // without null checks.
        if(teams == null){
            teams = new ArrayList<>();
        }
        this.teams = teams;
        // A separate list is needed because filterData clears populatedTeams; sharing one list
        // with teams would wipe the full list on the first search.
        this.populatedTeams = new ArrayList<>();
        for (UserTeamsDTO team : teams) {
            this.populatedTeams.add(team);
        }

        strChecked = activity.getResources().getString(R.string.icon_solidminus);
        strUnChecked = activity.getResources().getString(R.string.icon_plus);

    }

    public Object getItem(int position) {
        return populatedTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rebuilds the visible list from teams, keeping their order. An empty query restores every
     * team, and otherwise a team stays when its name contains the query ignoring case, e.g. "hawk"
     * matches "Seahawks". It does not notify the RecyclerView, so the caller must call a notify
     * method afterwards for the list to redraw.
     */
    public void filterData(String query) {
        populatedTeams.clear();
        if (query.length() == 0) {
            populatedTeams.addAll(teams);
        } else {

            for (UserTeamsDTO team : teams) {
                // StringUtils.containsIgnoreCase returns false for a null name, so such teams are
                // dropped from any non-empty search.
                if (StringUtils.containsIgnoreCase(team.getTeamName(), query)) {
                    populatedTeams.add(team);
                }
            }
        }
    }

    @Override
    public SearchTeamListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take its layout parameters
        // from the RecyclerView, which adds it itself.
        View v = activity.getLayoutInflater().inflate(R.layout.nw_img_text_ic, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UserTeamsDTO team = (UserTeamsDTO) getItem(position);

        holder.text.setText(team.getTeamName());

        boolean isFantasyTeam = team.isFantasyTeam();

        // Fantasy teams get the default fantasy logo while loading and on error; other teams get
        // no fallback image.
        if (!team.getTeam_img().isEmpty()) {
            if(!isFantasyTeam) {
                Glide.with(activity).load(team.getTeam_new_img()).into(holder.iconLeft);
            }else{
                Glide.with(activity).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo).error(R.drawable.ic_fantasy_default_logo).into(holder.iconLeft);
            }
        }

        // Membership is read from the global set on every bind, so a row always reflects the
        // current state after scrolling.
        if (AppGlobalSettings.isMyTeam(team)) {
            holder.iconRight.setText(strChecked);
        } else {
            holder.iconRight.setText(strUnChecked);
        }

        // League code is checked before the fantasy flag, so a fantasy team with league ncaaf or
        // ncaab shows the league glyph. INVISIBLE rather than GONE keeps the badge's space so
        // names stay aligned.
        if (team.getLeagueCode().equalsIgnoreCase("ncaaf")) {
            holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
            holder.iconIsNcaaFootballOrBasketball.setText(activity.getResources().getString(R.string.icon_football));
        } else if (team.getLeagueCode().equalsIgnoreCase("ncaab")) {
            holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
            holder.iconIsNcaaFootballOrBasketball.setText(activity.getResources().getString(R.string.icon_baseball));
        } else if (isFantasyTeam) {
            holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
            holder.iconIsNcaaFootballOrBasketball.setText(activity.getResources().getString(R.string.fantasy_letter));
        } else {
            holder.iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return populatedTeams == null ? 0 : populatedTeams.size();
    }

    /**
     * Finds the row's views once per holder and registers itself as the click listener for the
     * whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewWithFont text, iconIsNcaaFootballOrBasketball, iconRight;
        RoundedImageView iconLeft;

        public ViewHolder(View itemView) {
            super(itemView);

            text = (TextViewWithFont) itemView.findViewById(R.id.text);
            iconLeft = (RoundedImageView) itemView.findViewById(R.id.icon_left);
            iconIsNcaaFootballOrBasketball = (TextViewWithFont) itemView.findViewById(R.id.icon_is_football_basketball);
            iconRight = (TextViewWithFont) itemView.findViewById(R.id.icon_right);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION while the item is being removed or a layout
            // is pending, and the guard ignores taps in that window.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {

                UserTeamsDTO team = (UserTeamsDTO) getItem(position);

                // Toggles membership in the global set, then updates only this row's glyph instead
                // of rebinding the list.
                boolean isAssociated =AppGlobalSettings. isMyTeam(team);
                if (isAssociated) {
                    AppGlobalSettings.removeGlobal_myTeams(team);
                    iconRight.setText(strUnChecked);
                } else {
                    AppGlobalSettings.addGlobal_myTeams(team);
                    iconRight.setText(strChecked);
                }
            }
        }
    }

}
