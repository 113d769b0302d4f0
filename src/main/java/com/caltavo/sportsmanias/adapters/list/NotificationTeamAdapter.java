/*
 * Shows one rounded team icon per Notifications entry. The entries sit in a list that callers can
 * read, replace or bulk-toggle. getView reuses row views through a ViewHolder stored under
 * tag_second. It loads the team image with Glide, choosing a sport-specific fantasy fallback
 * drawable from the league id, dims disabled teams, and shows a one-character badge for two league
 * codes or for fantasy teams. Each bound item is stored under tag_first so code that has the view
 * can recover the item. The enable and disable methods change only item flags and do not ask the
 * widget to redraw.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.Notifications;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NotificationTeamAdapter extends BaseAdapter{
    /**
     * Backing list, held by reference: setData stores the given list as-is, getData hands it out,
     * and the enable/disable methods change its items in place.
     */
    ArrayList<Notifications> data;
    LayoutInflater mInflater;
    Context context;

    public NotificationTeamAdapter(Context context, ArrayList<Notifications> data) {
        this.data = data;
        this.context = context;
        mInflater =  LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return (data==null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here; the widget only asks for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    /**
     * Linear, case-insensitive search that returns the first entry whose team id matches, or null
     * when none does or the list is null or empty. An entry with a null team id throws
     * NullPointerException.
     */
    public Object getItemById(String _teamId) {
        if (this.data == null || this.data.size() == 0)
            return null;

        Notifications item= null;
        int i=0;
        for (Notifications notification : this.data) {
            if (notification.getTeamID().equalsIgnoreCase(_teamId)) {
                // i counts loop passes, so this returns the same element the loop variable already
                // holds.
                item=this.data.get(i);
                break;
            }
            i++;
        }
        return item;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final Notifications item = (Notifications) getItem(i);
        boolean fantasyT = item.isFantasyTeam();

        RoundedImageView icon;
        TextViewWithFont iconIsNcaaFootballOrBasketball;

        // Children are looked up only when a view is first inflated. Reused views get them from
        // the holder under tag_second, which leaves tag_first free for the item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nw_myteams_image_rounded,viewGroup,false);
            icon = (RoundedImageView) convertView.findViewById(R.id.icon);
            iconIsNcaaFootballOrBasketball = (TextViewWithFont) convertView.findViewById(R.id.icon_is_football_basketball);
            convertView.setTag(R.id.tag_second,new ViewHolder(icon,iconIsNcaaFootballOrBasketball));
        }else{
            ViewHolder holder = (ViewHolder)convertView.getTag(R.id.tag_second);
            icon = holder.icon;
            iconIsNcaaFootballOrBasketball = holder.iconIsNcaaFootballOrBasketball;
        }

        // Nothing is loaded for an empty image string, and a null string throws
        // NullPointerException.
        if(!item.getTeam_new_img().isEmpty()) {
            if (!fantasyT) {
                Glide.with(context).load(item.getTeam_new_img())
                        .into(icon);
            } else {
                // For fantasy teams the league id picks a sport-matched placeholder and error
                // drawable, tested in the order football, basketball, baseball. A fantasy team in
                // none of these loads with no fallback.
                if (Leagues.isFantasyFootball(item.getLeagueId())) {
                    Glide.with(context).load(item.getTeam_new_img())
                            .placeholder(R.drawable.ic_fantasy_default_logo)
                            .error(R.drawable.ic_fantasy_default_logo)
                            .into(icon);
                } else if (Leagues.isFantasyBasket(item.getLeagueId())) {
                    Glide.with(context).load(item.getTeam_new_img())
                            .placeholder(R.drawable.ic_fantasy_default_logo_basketball)
                            .error(R.drawable.ic_fantasy_default_logo_basketball)
                            .into(icon);
                } else if (Leagues.isFantasyBaseball(item.getLeagueId())) {
                    Glide.with(context).load(item.getTeam_new_img())
                            .placeholder(R.drawable.ic_fantasy_default_logo_baseball)
                            .error(R.drawable.ic_fantasy_default_logo_baseball)
                            .into(icon);
                } else {
                    Glide.with(context).load(item.getTeam_new_img())
                            .into(icon);
                }
            }
        }

        // Disabled teams stay in the list but are drawn at 30% opacity. Alpha is set in both
        // branches because a reused view keeps its last value.
        if(item.isEnabledTeam()){
            convertView.setAlpha(1.0f);
        }else{
            convertView.setAlpha(.3f);
        }

        // League code wins over the fantasy flag, so a fantasy team with code ncaaf still shows
        // the football glyph. INVISIBLE rather than GONE keeps the badge's space in the layout.
        if(item.getLeagueCode().equalsIgnoreCase("ncaaf")){
            iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
            iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_football));
        }else if(item.getLeagueCode().equalsIgnoreCase("ncaab")){
            iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
            iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_basketball));
        }else{
            if(fantasyT){
                iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
                iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.fantasy_letter));
            }else{
                iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
            }
        }

        // Set on every bind, reused or not, so the tag always names the item now shown.
        convertView.setTag(R.id.tag_first, item);
        return convertView;
    }

    public ArrayList<Notifications> getData() {
        return data;
    }

    public void setData(ArrayList<Notifications> _data){
        this.data = _data;
    }

    /**
     * Throws NullPointerException if no list has been set.
     */
    public void disableAllTeams() {
        for (Notifications _item : this.data) {
            _item.setEnabledTeam(false);
        }
    }

    public void enableAllTeams() {
        for (Notifications _item : this.data) {
            _item.setEnabledTeam(true);
        }
    }

    public class ViewHolder {

        public RoundedImageView icon;
        public TextViewWithFont iconIsNcaaFootballOrBasketball;

        public ViewHolder(RoundedImageView iconTeam, TextViewWithFont isNcaaFootballAndBasketball) {
            this.icon = iconTeam;
            this.iconIsNcaaFootballOrBasketball = isNcaaFootballAndBasketball;
        }
    }

}
