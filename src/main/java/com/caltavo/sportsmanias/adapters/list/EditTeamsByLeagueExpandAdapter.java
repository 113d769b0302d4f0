/*
 * Shows teams grouped under league titles in an expandable list. Each child row shows a team's
 * name, its image and a glyph that adds the team to, or removes it from, the my-teams set kept in
 * AppGlobalSettings. Groups live in a SparseArray that every accessor indexes by list position, so
 * its keys must run from 0 to size minus 1. Group rows have two view types: a title row when the
 * group's string has text, and a blank layout when it does not. getOnlyTeams flattens every
 * group's children into one list.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditTeamsByLeagueExpandAdapter extends BaseExpandableListAdapter {

	Activity activity;
	LayoutInflater inflater;
	/**
	 * Held as passed in, not copied. getGroupCount reads null as zero groups; the other accessors
	 * use it directly.
	 */
	private final SparseArray<GroupActivityEditTeams> groups;
	/**
	 * Glyph strings are read once in the constructor. strChecked (solid minus) marks a team
	 * already in my teams, and strUnChecked (plus) marks one that is not.
	 */
	private String strUnChecked, strChecked;
	/**
	 * Caches a child row's three views so a recycled row can skip findViewById. It is stored as
	 * the row's plain view tag.
	 */
	public class ViewHolder {
		TextViewWithFont iconRight;
		RoundedImageView iconLeft;
		TextViewWithFont text;

		public ViewHolder(RoundedImageView iconLeft, TextViewWithFont text, TextViewWithFont iconRight) {
			this.iconLeft = iconLeft;
			this.text = text;
			this.iconRight 	= iconRight;
		}
	}

	public EditTeamsByLeagueExpandAdapter(Activity act, SparseArray<GroupActivityEditTeams> groups) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();
		strChecked	= activity.getResources().getString(R.string.icon_solidminus);
		strUnChecked= activity.getResources().getString(R.string.icon_plus);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is used as the SparseArray key. The child is returned as Object, and
		// getChildView casts it to UserTeamsDTO.
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TextViewWithFont text 					  = null;
		RoundedImageView iconLeft 				  = null;
		TextViewWithFont iconRight = null;
		// The team is fetched before the branch because both the new-row path and the recycled-row
		// path bind it below.
		UserTeamsDTO team = (UserTeamsDTO) getChild(groupPosition, childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.nw_img_text_ic, parent,false);
			text = (TextViewWithFont) convertView.findViewById(R.id.text);
			iconLeft = (RoundedImageView) convertView.findViewById(R.id.icon_left);
			iconRight = (TextViewWithFont) convertView.findViewById(R.id.icon_right);
			// The listener is attached once per inflated row and captures no team. It reads the
			// holder from the row tag and the team from iconRight's tag, so a recycled row toggles
			// whichever team it shows now. It flips membership through AppGlobalSettings and
			// changes only this row's glyph, without calling notifyDataSetChanged.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					TextViewWithFont iconRight = holder.iconRight;
					UserTeamsDTO team = (UserTeamsDTO) iconRight.getTag();
					boolean isAssociated = AppGlobalSettings.isMyTeam(team);
					if (isAssociated){
						AppGlobalSettings.removeGlobal_myTeams(team);
						iconRight.setText(strUnChecked);
					} else {
						AppGlobalSettings.addGlobal_myTeams(team);
						iconRight.setText(strChecked);
					}
				}
			});
			holder = new ViewHolder(iconLeft, text, iconRight);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			text = holder.text;
			iconLeft = holder.iconLeft;
			iconRight = holder.iconRight;
		}
		// The tag is refreshed on every bind. The click listener depends on it to find the current
		// team.
		iconRight.setTag(team);
		text.setText(team.getTeamName());
		// The picture is loaded only when getTeam_img is non-empty, but the URL comes from
		// getTeam_new_img. When it is empty, a recycled row keeps whatever image iconLeft last
		// showed.
		if(! team.getTeam_img().isEmpty()){
			Picasso.with(activity).load(team.getTeam_new_img()).fit().into(iconLeft);
		}

		// The glyph is recomputed from global membership on every bind, so recycled rows and rows
		// toggled elsewhere show the current state.
		if(AppGlobalSettings.isMyTeam(team)) {
			iconRight.setText(strChecked);
		} else{
			iconRight.setText(strUnChecked);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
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
	public int getGroupType(int groupPosition) {
		// A title that is blank after trimming, for example "  ", gives type 1 (blank layout). Any
		// other title gives type 0.
		GroupActivityEditTeams group = (GroupActivityEditTeams) getGroup(groupPosition);
		if (group.string.trim().equalsIgnoreCase("")) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getGroupTypeCount() {
		// Declaring both types makes recycling hand back only a view of the same type.
		// getGroupView casts type-0 views to TextViewWithFont.
		return 2;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
 		int type = getGroupType(groupPosition);
		GroupActivityEditTeams group = (GroupActivityEditTeams) getGroup(groupPosition);
		if (type == 0){
			if (convertView == null) {
				// The layout is inflated with no parent, and its root must itself be a
				// TextViewWithFont for the cast below.
				convertView = inflater.inflate(R.layout.activity_editteams_listrowgroup, null);
			}
			TextViewWithFont item = (TextViewWithFont) convertView;
			item.setText(group.string);
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_blank, null);
			}
		}
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list. Taps reach each row's own click listener
		// instead.
		return false;
	}
	/**
	 * Walks positions 0 to getGroupCount() minus 1 and skips groups whose children are null or
	 * empty. It returns a new list in group order, then child order; the list is empty when there
	 * are no groups.
	 */
	public ArrayList<UserTeamsDTO> getOnlyTeams(){
        ArrayList<UserTeamsDTO> teams =  new ArrayList<>();
        int groupCount = getGroupCount();
        if(groupCount > 0){
            for (int i =0; i < groupCount; i++){
                GroupActivityEditTeams group = (GroupActivityEditTeams) getGroup(i);
                if (group.children!= null && group.children.size() > 0){
                    int childrenCount  = group.children.size();
                    for(int j=0; j < childrenCount; j++){
						UserTeamsDTO t = (UserTeamsDTO) group.children.get(j);
						teams.add(t);
                    }

                }
            }
        }
        return teams;
    }
}
