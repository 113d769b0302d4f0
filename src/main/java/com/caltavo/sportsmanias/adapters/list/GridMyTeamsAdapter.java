/*
 * Builds grid cells for a user's teams, each showing a rounded team image and an optional small
 * badge, and reports a tapped cell's team to a listener. Every element of the list is cast to
 * UserTeamsDTO when drawn or scanned. Each cell carries two tags: tag_second holds its view holder
 * and tag_first holds the team last bound to it, which the click handler reads back. A remove-mode
 * flag, together with each team's enabledForRemove flag, decides which cells are drawn faded.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GridMyTeamsAdapter extends BaseAdapter{  

	Context context;
	LayoutInflater inflater;
	List<Object> userTeams;
	boolean modeEnabledRemove;
	/**
	 * Receives the team of a tapped cell; when null, taps do nothing.
	 */
	AdapterRemoveGridMyTeamsInterface removeTeamListener;
	
	public interface AdapterRemoveGridMyTeamsInterface {
		public void removeTeamListener(UserTeamsDTO team);
	}
	
	public GridMyTeamsAdapter(Context context, List<Object> userTeams,AdapterRemoveGridMyTeamsInterface removeTeamListener) {
		
		this.context			= context;
		this.inflater			= LayoutInflater.from(context);
		this.userTeams			= userTeams;
		this.removeTeamListener = removeTeamListener;
		this.setModeEnabledRemove(false);
	}

	@Override
	public int getCount() {
		return userTeams == null ? 0 : userTeams.size();
	}

	@Override
	public Object getItem(int position) {
		return userTeams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserTeamsDTO userTeam  		  		   = (UserTeamsDTO) getItem(position);
		RoundedImageView icon;
		TextViewWithFont iconIsNcaaFootballOrBasketball;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nw_myteams_image_rounded, parent, false);
			icon = (RoundedImageView) convertView.findViewById(R.id.icon);
			iconIsNcaaFootballOrBasketball = (TextViewWithFont) convertView.findViewById(R.id.icon_is_football_basketball);
			convertView.setTag(R.id.tag_second, new ViewHolder(icon,iconIsNcaaFootballOrBasketball));
		} else {
			final ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_second);
			icon 	 = holder.icon;
			iconIsNcaaFootballOrBasketball = holder.iconIsNcaaFootballOrBasketball;
		}
		// For fantasy teams the placeholder and error drawable follow the league kind (football,
		// basketball or baseball); other fantasy leagues and non-fantasy teams load the image with
		// no fallback drawable.
		boolean isFantasyTeam = userTeam.isFantasyTeam();
		if (!userTeam.getTeam_img().isEmpty()) {
			if(!isFantasyTeam) {
				Glide.with(context).load(userTeam.getTeam_new_img()).into(icon);
			} else {
				if(Leagues.isFantasyFootball(userTeam.getLeagueId())){
					Glide.with(context).load(userTeam.getTeam_new_img())
							.placeholder(R.drawable.ic_fantasy_default_logo)
							.error(R.drawable.ic_fantasy_default_logo).into(icon);
				} else if(Leagues.isFantasyBasket(userTeam.getLeagueId())){
					Glide.with(context).load(userTeam.getTeam_new_img())
							.placeholder(R.drawable.ic_fantasy_default_logo_basketball)
							.error(R.drawable.ic_fantasy_default_logo_basketball).into(icon);
				} else if(Leagues.isFantasyBaseball(userTeam.getLeagueId())){
					Glide.with(context).load(userTeam.getTeam_new_img())
							.placeholder(R.drawable.ic_fantasy_default_logo_baseball)
							.error(R.drawable.ic_fantasy_default_logo_baseball).into(icon);
				}else{
					Glide.with(context).load(userTeam.getTeam_new_img()).into(icon);
				}
			}
			
			// The listener reads the team from the cell's tag_first instead of capturing userTeam,
			// so it reports whatever team the recycled cell is bound to at tap time.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(removeTeamListener != null)
						removeTeamListener.removeTeamListener((UserTeamsDTO)v.getTag(R.id.tag_first));
				}
			});
			
		}
		
		// In remove mode a team without the enabledForRemove flag is faded to 30% opacity; outside
		// remove mode the cell is set fully opaque, so a recycled cell never keeps an old fade.
		if(!userTeam.isEnabledForRemove() && isModeEnabledRemove ()) {
			convertView.setAlpha(0.3f);
		}else {
			convertView.setAlpha(1f);
		}

		// The league code is checked before the fantasy flag, so a fantasy team with code "ncaaf"
		// gets the football badge rather than the fantasy letter; INVISIBLE rather than GONE keeps
		// the badge's space in the layout.
		if(userTeam.getLeagueCode().equalsIgnoreCase("ncaaf"))
		{
			iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_football));
		}else if(userTeam.getLeagueCode().equalsIgnoreCase("ncaab"))
		{
			iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_basketball));
		} else if(isFantasyTeam) {
			iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.fantasy_letter));
		}else
		{
			iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
		}
		// store the team in the row view so the click listener can read it
		convertView.setTag(R.id.tag_first, userTeam);
		
		return convertView;
	}
	
	private class ViewHolder {
		RoundedImageView icon;
		TextViewWithFont iconIsNcaaFootballOrBasketball;
		public ViewHolder(RoundedImageView icon,TextViewWithFont iconIsNcaaFootballOrBasketball) {
			this.icon	 	 = icon;
			this.iconIsNcaaFootballOrBasketball = iconIsNcaaFootballOrBasketball;
		}
	}

	public List<Object> getUserTeams() {
		return userTeams;
	}

	public void setUserTeams(List<Object> userTeams) {
		this.userTeams = userTeams;
	}

	public boolean isModeEnabledRemove() {
		return modeEnabledRemove;
	}

	public void setModeEnabledRemove(boolean modeEnabledRemove) {
		this.modeEnabledRemove = modeEnabledRemove;
	}

	/**
	 * Acts only while remove mode is off: every team whose id equals the given team's id is marked
	 * enabled for removal and all others are cleared, then the grid redraws. For example, with
	 * teams 5, 7 and 9 and team 7 passed, once remove mode is switched on only 7 stays fully
	 * opaque.
	 */
	public void hiddenTeamsForRemove(UserTeamsDTO userTeam) 
	{
		if(!isModeEnabledRemove () && getUserTeams() != null) 
		{
			for (Object oUserTeam : getUserTeams()) 
			{
				UserTeamsDTO userTeamsDTO = (UserTeamsDTO) oUserTeam;
				if(userTeamsDTO.getTeamId().equals(userTeam.getTeamId())) 
				{
					userTeamsDTO.setEnabledForRemove(true);
				}else 
				{
					userTeamsDTO.setEnabledForRemove(false);
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Clears enabledForRemove on every team whatever the mode and redraws; while remove mode is on
	 * this fades every cell.
	 */
	public void enabledAllTeams() 
	{
		if(getUserTeams() != null) 
		{
			for (Object oUserTeam : getUserTeams()) 
			{
				UserTeamsDTO userTeamsDTO = (UserTeamsDTO) oUserTeam;
				userTeamsDTO.setEnabledForRemove(false);
			}
			notifyDataSetChanged();
		}
	}
}
