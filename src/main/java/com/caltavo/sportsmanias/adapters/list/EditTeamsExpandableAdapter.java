/*
 * Shows leagues grouped under titles in an expandable list. Tapping a league row opens a follow-up
 * screen with startActivityForResult and request code 3000, unless remove mode is on. A league id
 * of "fantasy" opens FantasyTeamProviderListActivity. A name matching the escaped literal opens
 * EditTeamsSoccerLeaguesActivity, and any other name opens EditTeamsbyLeagueActivity; both of
 * these receive the league id, name, icon resource and isAddTeam as extras. filterData appends
 * teams from allteams whose names match a query to group 0. The child view type equals the group
 * position.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavo.sportsmanias.EditTeamActivity;
import com.caltavo.sportsmanias.EditTeamsSoccerLeaguesActivity;
import com.caltavo.sportsmanias.EditTeamsbyLeagueActivity;
import com.caltavo.sportsmanias.FantasyTeamProviderListActivity;
import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.League;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;

public class EditTeamsExpandableAdapter extends BaseExpandableListAdapter {

	Activity activity;
	LayoutInflater inflater;
	private final SparseArray<GroupActivityEditTeams> groups;
	/**
	 * allteams is the source searched by filterData. myTeamList is only stored and exposed through
	 * its accessors here.
	 */
	private List<Object> allteams = new ArrayList<Object>();
	private List<Object> myTeamList = new ArrayList<Object>();
	/**
	 * Forwarded as the TAG_IS_ADD_TEAM_OR_EDIT_TEAM extra to both league screens.
	 */
	private boolean isAddTeam = false;
	
	public class ViewHolder {
		ImageView imgIcon;
		TextView teamName;
		CheckBox cb;

		public ViewHolder(TextView teamName, ImageView imgIcon, CheckBox cb) {
			this.teamName = teamName;
			this.imgIcon = imgIcon;
			this.cb = cb;
		}
	}

	public EditTeamsExpandableAdapter(Activity act, SparseArray<GroupActivityEditTeams> groups, List<Object> allteams, List<Object> myTeamList, String userId, boolean isAddTeam) {
		activity = act;
		this.groups = groups;
		this.allteams = allteams;
		this.myTeamList = myTeamList;
		this.userId = userId;
		this.isAddTeam = isAddTeam;
		inflater = act.getLayoutInflater();

		str_icon_check = act.getResources().getString(R.string.icon_solidminus);
		str_icon_arrow_right	= act.getResources().getString(R.string.icon_arrow_right);
		str_icon_plus = act.getResources().getString(R.string.icon_plus);
		// Starts false, so taps navigate until setModeEnabledRemove(true) is called.
		modeRemoveTeams = false;
	}
	private String str_icon_check;
	private String str_icon_arrow_right;
	private String str_icon_plus;
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The type is the group position, so only children of group 0 build a row here. Children
		// of any other group return the given convertView unchanged.
		int itemType = getChildType(groupPosition,childPosition);
		switch (itemType) {
		case 0:
			final League league = (League) getChild(groupPosition, childPosition);
			if(true){
				// A new row and a new listener are created on every call, whatever convertView
				// holds. This is also why the NHL margin below never carries over to another
				// league's row.
				convertView = inflater.inflate(R.layout.nw_list_item_ic_text_ic, parent,false);
				TextViewWithFont text = (TextViewWithFont) convertView.findViewById(R.id.text);
				TextViewWithFont icon_left = (TextViewWithFont) convertView.findViewById(R.id.icon_left);
				TextViewWithFont icon_right = (TextViewWithFont) convertView.findViewById(R.id.icon_right);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Log.e("TAG", ((League)view.getTag()).getIdLeague());
						// While remove mode is on, a tap does nothing. The flag is read at tap
						// time, so switching modes affects rows already shown.
						if (modeRemoveTeams) /* No hacer nada */;
						else{
							League lg = (League)view.getTag();
                            // The id is checked first, ignoring case. The fantasy screen is opened
                            // with no extras.
                            if (lg.getIdLeague().equalsIgnoreCase("fantasy")){
                                Intent openActivity = new Intent(activity, FantasyTeamProviderListActivity.class);
                                activity.startActivityForResult(openActivity, 3000);
                                ((Activity) view.getContext()).overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                            }
							else if (! lg.getNameLeague().equalsIgnoreCase("f\u00fatbol")) {
								Intent openActivity = new Intent(activity, EditTeamsbyLeagueActivity.class);
								openActivity.putExtra("idLeague", lg.getIdLeague());
								openActivity.putExtra("leagueName", lg.getNameLeague());
								openActivity.putExtra("idIconResource", lg.getIdIconResource());
								openActivity.putExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, isAddTeam);
								activity.startActivityForResult(openActivity, 3000);
								((Activity) view.getContext()).overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
							} else {
								Intent openActivity = new Intent(activity, EditTeamsSoccerLeaguesActivity.class);
								openActivity.putExtra("idLeague", lg.getIdLeague());
								openActivity.putExtra("leagueName", lg.getNameLeague());
								openActivity.putExtra("idIconResource", lg.getIdIconResource());
								openActivity.putExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, isAddTeam);
								activity.startActivityForResult(openActivity, 3000);
								((Activity) view.getContext()).overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);

							}
						}

					}
				});
				// The league is stored as the row tag, and the listener reads it back from the
				// clicked view.
				convertView.setTag(league);
				icon_left.setText(league.getTextIconResource());
				text.setText(league.getNameLeague());
				icon_right.setText(str_icon_arrow_right);
				// Only a league named NHL, ignoring case, gets a 4dp left margin on its icon,
				// converted to pixels for the activity's density.
				if (league.getNameLeague().equalsIgnoreCase("NHL")) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams )icon_left.getLayoutParams();
					lp.setMargins((int) SportsmaniasApplication.convertDpToPixel(4, activity), 0 ,0,0);
				}
			
		    }
			break;
		default:
			break;
		}


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups it returns 0 without reading the array.
		return (getGroupCount() > 0) ? groups.get(groupPosition).children.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	@Override
	public int getChildTypeCount() {
		// Three types are declared while getChildType returns the group position. Type values stay
		// in range only while there are at most three groups.
		return 3;
	}
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The group layout's root is cast to TextViewWithFont, so the layout must be a single
			// text view.
			convertView = inflater.inflate(R.layout.activity_editteams_listrowgroup, null);
		}
		GroupActivityEditTeams group = (GroupActivityEditTeams) getGroup(groupPosition);
		TextViewWithFont item = (TextViewWithFont) convertView;
		item.setText(group.string);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * The query is lowercased, and names are matched as case-insensitive substrings. For example,
	 * "Ar" becomes "ar", and "Arsenal" lowercases to "arsenal", which contains it, so the team is
	 * appended. An empty query adds nothing. Matches go to group key 0 without clearing it first,
	 * so each call appends again, and that key must exist when anything matches.
	 */
	public void filterData(String query) {
		query = query.toLowerCase();
		if (query.isEmpty()){
			if (isAddTeam && query.trim().equalsIgnoreCase("")){
			}
		}else{
			// Appends every team whose name contains the query to the first group
			if (null != allteams && allteams.size() > 0){
				for (Object team : allteams) {
					UserTeamsDTO teamdto = (UserTeamsDTO)team;
					if (teamdto.getTeamName().toLowerCase().contains(query)){
						groups.get(0).children.add(teamdto);
					}
				}
			}
		}
	   // Runs on both branches, so the list redraws even for an empty query.
	   notifyDataSetChanged();
	}
	private String userId;
	
	
	public List<Object> getAllteams() {
		return allteams;
	}
	public void setAllteams(List<Object> allteams) {
		this.allteams = allteams;
	}

	public List<Object> getMyTeamList() {
		return myTeamList;
	}

	public void setMyTeamList(List<Object> myTeamList) {
		this.myTeamList = myTeamList;
	}
	private boolean modeRemoveTeams;
	/**
	 * Read by the league row's click listener on each tap.
	 */
	public boolean isModeRemoveTeams() {
		return modeRemoveTeams;
	}
	public void setModeEnabledRemove(boolean modeRemove) {
		this.modeRemoveTeams = modeRemove;
	}
}
