/*
 * RecyclerView adapter that lists the user's teams under two fixed header rows, "MY TEAMS" and
 * "ADD FANTASY TEAM". Positions 0 and 1 are the headers, and any position p from 2 up shows
 * teams[p - 2] in a regular cell, or in a fantasy-manual cell when the team reports
 * isFantasyManual. Every row click is passed to the MyTeamsMenuItemClickListener with the current
 * adapter position. Fantasy-manual cells also carry an edit button that starts
 * FantasyManualPlayersActivity for that team. The flag isSelectedMyTeams is derived from the
 * global team id being "-1" and decides whether manual cells show a time or the edit button.
 * updateModeMenu re-reads that flag and refreshes only when it flips.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.FantasyManualPlayersActivity;
import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class MyTeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header type values equal their positions, and onBindViewHolder indexes headersText and
     * icons by position on that basis.
     */
    private static final int HEADER_MYTEAMS = 0;
    private static final int HEADER_ADD_FANTASY = 1;
    private static final int LIST_CELL = 2;
    private static final int LIST_CELL_FANTASY_MANUAL = 3;

    /**
     * Extra keys under which the edit intent passes the team's data.
     */
    private static final String TAG_PROVIDER_ID = "tag_provider_fantasy_id";
    private static final String TAG_SPORT_ID = "tag_sport_id";
    private static final String TAG_TEAM_ID = "tag_team_id";
    private static final String TAG_TEAM_NAME = "tag_team_name";
    private static final String TAG_LEAGUE_NAME = "tag_league_name";
    private static final String TAG_ACTION = "tag_action";
    /**
     * Assigned in onCreateViewHolder, so it is null until the first holder is created; binding and
     * the edit click both use it.
     */
    Context context;
    /**
     * True when the global team id equals "-1", ignoring case.
     */
    boolean isSelectedMyTeams = false;
    /**
     * Header titles, read by position 0 or 1; icons holds the matching string resource ids in the
     * same order.
     */
    ArrayList<String> headersText;
    ArrayList<Integer> icons;
    ArrayList<Team> teams;
    MyTeamsMenuItemClickListener itemClickListener;

    public MyTeamListAdapter(ArrayList<Team> mData, @NonNull MyTeamsMenuItemClickListener listener) {
        itemClickListener = listener;
        teams = mData;
        headersText = new ArrayList<>();
        headersText.add("MY TEAMS");
        headersText.add("ADD FANTASY TEAM");
        icons = new ArrayList<>();
        icons.add(R.string.icon_user);
        icons.add(R.string.icon_sportsmanias_download);
        // Read here first, so the updateModeMenu call just after sees no change and does not
        // notify.
        isSelectedMyTeams = AppGlobalSettings.getInstance().getTeam_Id()
                .equalsIgnoreCase("-1");

        updateModeMenu();
    }

    public void setData(ArrayList<Team> teams) {
        this.teams = teams;
        // Rebinds every row, including both headers.
        notifyDataSetChanged();
    }

    public void updateModeMenu() {
        // Keeps the old value so a refresh runs only on a real flip. For example, if the global id
        // changes from "-1" to "42", the flag turns false and manual cells swap the time for the
        // edit button.
        boolean lastSelectedMyTeams = isSelectedMyTeams;
        isSelectedMyTeams = AppGlobalSettings.getInstance().getTeam_Id()
                .equalsIgnoreCase("-1");

        if (lastSelectedMyTeams != isSelectedMyTeams) {
            notifyDataSetChanged();
        }
    }

    public ArrayList<Team> getData() {
        return teams;
    }

    public Team getItem(int position) {
        // Returns null only for a null or empty list; otherwise the index must be in range.
        // getItemViewType only calls this for positions of 2 or more, which exist only when the
        // list is non-empty.
        return (teams == null || teams.size() == 0) ? null : teams.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed from the parent each time a holder is created.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View v;

        switch (viewType) {
            case HEADER_MYTEAMS:
            // Both headers share one layout; only the text and icon bound by position differ.
            case HEADER_ADD_FANTASY: {
                v = LayoutInflater.from(context).inflate(R.layout.list_item_add_fantasy_header, parent, false);
                holder = new ViewHolderHeader(v);
                break;
            }
            case LIST_CELL: {
                v = LayoutInflater.from(context).inflate(R.layout.nw_list_item_myteams, parent, false);
                holder = new ViewHolder(v);
                break;
            }
            case LIST_CELL_FANTASY_MANUAL: {
                // Uses the same layout as a regular cell; only the holder class differs, and it
                // adds the edit button.
                v = LayoutInflater.from(context).inflate(R.layout.nw_list_item_myteams, parent, false);
                holder = new ViewHolderFantasyManualTeam(v);
                break;
            }
            default:
                // Unreachable while getItemViewType returns only the four constants.
                throw new RuntimeException("Could not inflate layout");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderHeader) {
            final ViewHolderHeader headerHolderView = (ViewHolderHeader) holder;
            headerHolderView.titleItem.setText(headersText.get(position));
            // setText with an int resolves the string resource held in icons.
            headerHolderView.leftIcon.setText(icons.get(position));
            headerHolderView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at click time, not the bound position, so it
                    // stays correct after later inserts or removals.
                    itemClickListener.onMyTeamsMenuItemClicked(headerHolderView.itemView,
                            holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderFantasyManualTeam) {
            // Subtracts the two header rows: position 2 shows teams[0].
            Team team = teams.get(position - 2);
            ViewHolderFantasyManualTeam hold = (ViewHolderFantasyManualTeam) holder;

            hold.text_sup.setText(WordUtils.capitalize(team.getLabel1()));
            // The tag keeps the raw label; the shown text is word-capitalized.
            hold.text_sup.setTag(team.getLabel1());

            hold.text_bot.setTag(team.getId());
            hold.text_bot.setText(team.getLabel2().toUpperCase());
            hold.text_last_tweet_time.setText(team.getStrTimeCreated_at());

            // The edit button carries the Team itself, which onClick reads back from the tag.
            hold.my_team_edit_fantasy_team_manual.setTag(team);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onMyTeamsMenuItemClicked(holder.itemView, holder.getAdapterPosition());
                }
            });

            // EDIT BUTTON
            boolean mustShowFantasyItemHelper = isSelectedMyTeams;
            // In MY TEAMS mode the cell shows the time; in any other mode it shows the edit button
            // instead.
            if (mustShowFantasyItemHelper) {
                // time visible, edit button hidden
                hold.text_last_tweet_time.setVisibility(View.VISIBLE);
                hold.my_team_edit_fantasy_team_manual.setVisibility(View.GONE);
            } else {
                // edit button visible, time hidden
                hold.text_last_tweet_time.setVisibility(View.GONE);
                hold.my_team_edit_fantasy_team_manual.setVisibility(View.VISIBLE);
            }

            // Used both for the placeholder choice below and for the badge letter.
            boolean isFantasyTeam = team.isFantasyTeam();
            // SET ICON
            if (!team.getTeam_img().isEmpty()) {

                // A load runs only when getTeam_img is non-empty, although the address loaded
                // comes from getTeam_new_img.
                Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);

                if (!isFantasyTeam) {

                    Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);
                } else if (Leagues.isFantasyFootball(team.getStrLeagueid())) {

                    // Fantasy teams get a sport-specific default logo, chosen by league id, as
                    // both placeholder and error image.
                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo)
                            .error(R.drawable.ic_fantasy_default_logo).into(hold.iconTeam);
                } else if (Leagues.isFantasyBasket(team.getStrLeagueid())) {

                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo_basketball)
                            .error(R.drawable.ic_fantasy_default_logo_basketball).into(hold.iconTeam);
                } else if (Leagues.isFantasyBaseball(team.getStrLeagueid())) {

                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo_baseball)
                            .error(R.drawable.ic_fantasy_default_logo_baseball).into(hold.iconTeam);
                } else {

                    Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);
                }
            }

            // The NCAA league codes are checked before the fantasy flag, so an NCAA team shows its
            // sport icon rather than the fantasy letter. INVISIBLE keeps the badge's space in the
            // layout.
            if (team.getStrLeagueCode().equalsIgnoreCase("ncaaf")) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_football));
            } else if (team.getStrLeagueCode().equalsIgnoreCase("ncaab")) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_basketball));
            } else if (isFantasyTeam) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.fantasy_letter));
            } else {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
            }

            // Hides the divider on the final row. For example, with 3 teams the count is 5, so
            // position 4 hides it.
            boolean hideDividerCausePosition = getItemCount() - 1 == position;
            if (hideDividerCausePosition) {
                ((ViewHolderFantasyManualTeam) holder).divider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolderFantasyManualTeam) holder).divider.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof ViewHolder) {
            // Same two-row header offset as the manual cell.
            Team team = teams.get(position - 2);
            ViewHolder hold = (ViewHolder) holder;

            hold.text_sup.setText(WordUtils.capitalize(team.getLabel1()));
            hold.text_sup.setTag(team.getLabel1());

            hold.text_bot.setTag(team.getId());
            hold.text_bot.setText(team.getLabel2().toUpperCase());
            hold.text_last_tweet_time.setText(team.getStrTimeCreated_at());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onMyTeamsMenuItemClicked(holder.itemView, holder.getAdapterPosition());
                }
            });

            // The icon, badge and divider steps below follow the same rules as the manual-cell
            // branch.
            boolean isFantasyTeam = team.isFantasyTeam();
            // SET ICON
            if (!team.getTeam_img().isEmpty()) {

                Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);

                if (!isFantasyTeam) {

                    Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);
                } else if (Leagues.isFantasyFootball(team.getStrLeagueid())) {

                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo)
                            .error(R.drawable.ic_fantasy_default_logo).into(hold.iconTeam);
                } else if (Leagues.isFantasyBasket(team.getStrLeagueid())) {

                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo_basketball)
                            .error(R.drawable.ic_fantasy_default_logo_basketball).into(hold.iconTeam);
                } else if (Leagues.isFantasyBaseball(team.getStrLeagueid())) {

                    Glide.with(context).load(team.getTeam_new_img()).placeholder(R.drawable.ic_fantasy_default_logo_baseball)
                            .error(R.drawable.ic_fantasy_default_logo_baseball).into(hold.iconTeam);
                } else {

                    Glide.with(context).load(team.getTeam_new_img()).into(hold.iconTeam);
                }
            }

            if (team.getStrLeagueCode().equalsIgnoreCase("ncaaf")) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_football));
            } else if (team.getStrLeagueCode().equalsIgnoreCase("ncaab")) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_basketball));
            } else if (isFantasyTeam) {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                hold.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.fantasy_letter));
            } else {
                hold.iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
            }

            boolean hideDividerCausePosition = getItemCount() - 1 == position;
            if (hideDividerCausePosition) {
                ((ViewHolder) holder).divider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Not reached, since onCreateViewHolder only builds the three holder classes checked
            // above.
            Log.e("RecyclerView", "no instance of viewholder found");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even headers; an empty list yields just the two
        // headers.
        return teams == null ? 0 : teams.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = HEADER_MYTEAMS;
        } else if (position == 1) {
            viewType = HEADER_ADD_FANTASY;
        } else if (getItem(position - 2).isFantasyManual()) {
            viewType = LIST_CELL_FANTASY_MANUAL;
        } else {
            viewType = LIST_CELL;
        }

        return viewType;
    }

    /**
     * Receives header clicks too, at positions 0 and 1, so the receiver must apply the same
     * two-row offset to find a team.
     */
    public interface MyTeamsMenuItemClickListener {
        void onMyTeamsMenuItemClicked(View v, int position);
    }

    /**
     * Holder for regular team cells, which have no edit button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iconTeam;
        public TextViewWithFont iconIsNcaaFootballOrBasketball;
        TextViewWithFont text_sup;
        TextViewWithFont text_bot;
        TextViewWithFont text_last_tweet_time;
        View divider;

        public ViewHolder(View convertView) {
            super(convertView);
            iconTeam = (RoundedImageView) convertView.findViewById(R.id.icon_left);
            iconIsNcaaFootballOrBasketball = (TextViewWithFont) convertView.findViewById(R.id.icon_is_football_basketball);
            text_sup = (TextViewWithFont) convertView.findViewById(R.id.text_sup);
            text_bot = (TextViewWithFont) convertView.findViewById(R.id.text_bot);
            text_last_tweet_time = (TextViewWithFont) convertView.findViewById(R.id.desc_time);
            divider = convertView.findViewById(R.id.divider);
        }
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextViewWithFont titleItem;
        TextViewWithFont leftIcon;
        /**
         * Shadows RecyclerView.ViewHolder.itemView but is set to the same view.
         */
        View itemView;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            this.itemView = itemView;
            leftIcon = (TextViewWithFont) itemView.findViewById(R.id.iconFantasy);
            titleItem = (TextViewWithFont) itemView.findViewById(R.id.titleListViewFantasy);
        }
    }

    /**
     * Listens on both the edit button and the whole row.
     */
    public class ViewHolderFantasyManualTeam extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundedImageView iconTeam;
        public TextViewWithFont iconIsNcaaFootballOrBasketball;
        TextViewWithFont text_sup;
        TextViewWithFont text_bot;
        TextViewWithFont my_team_edit_fantasy_team_manual;
        TextViewWithFont text_last_tweet_time;
        View divider;

        public ViewHolderFantasyManualTeam(View convertView) {
            super(convertView);
            iconTeam = (RoundedImageView) convertView.findViewById(R.id.icon_left);
            iconIsNcaaFootballOrBasketball = (TextViewWithFont) convertView.findViewById(R.id.icon_is_football_basketball);
            text_sup = (TextViewWithFont) convertView.findViewById(R.id.text_sup);
            text_bot = (TextViewWithFont) convertView.findViewById(R.id.text_bot);

            my_team_edit_fantasy_team_manual = (TextViewWithFont) convertView.findViewById(R.id.my_team_edit_fantasy_team_manual);
            my_team_edit_fantasy_team_manual.setOnClickListener(this);

            text_last_tweet_time = (TextViewWithFont) convertView.findViewById(R.id.desc_time);

            View parentDelegateView = (View) my_team_edit_fantasy_team_manual.getParent();
            // Posted to run later on the UI thread, after this constructor returns.
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, my_team_edit_fantasy_team_manual));
            divider = convertView.findViewById(R.id.divider);
            // onBindViewHolder later replaces this row listener with one calling
            // itemClickListener, so only the edit button's clicks keep reaching onClick.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Acts only when the click came from the edit button, compared by view id.
            if (v.getId() == my_team_edit_fantasy_team_manual.getId()) {
                // Reads the Team stored as the button's tag during binding.
                Team team = (Team) v.getTag();
                Intent i = new Intent(context, FantasyManualPlayersActivity.class);

                String teamNameValue = team.getStrName();
                String leagueNameValue = team.getLabel1();

                i.putExtra(TAG_ACTION, "edit");
                i.putExtra(TAG_TEAM_ID, team.getId());
                i.putExtra(TAG_SPORT_ID, team.getSportId());
                i.putExtra(TAG_TEAM_NAME, teamNameValue);
                i.putExtra(TAG_LEAGUE_NAME, leagueNameValue);
                i.putExtra(TAG_PROVIDER_ID, "sportsmanias");
                // The transition call that follows casts the parent's context to Activity, so the
                // list must be hosted in an Activity.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            }
        }
    }
}
