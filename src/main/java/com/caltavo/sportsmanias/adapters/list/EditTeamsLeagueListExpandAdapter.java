/*
 * Lists leagues under group titles. Each child row shows the league name and a right-arrow glyph.
 * Tapping a row starts EditTeamsbyLeagueActivity with CLEAR_TOP and NEW_TASK flags, passing the
 * league id, name, icon resource and isAddTeam. A row keeps its ViewHolder under tag_first and the
 * league currently bound under tag_second. This lets the single listener made when the row is
 * inflated serve whichever league the recycled row shows.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.caltavo.sportsmanias.EditTeamActivity;
import com.caltavo.sportsmanias.EditTeamsbyLeagueActivity;
import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.League;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditTeamsLeagueListExpandAdapter extends BaseExpandableListAdapter {

	Activity activity;
	LayoutInflater inflater;
	private final SparseArray<GroupActivityEditTeams> groups;
	/**
	 * The arrow glyph is read once in the constructor and set on every child row.
	 */
	String arrowRight;
	/**
	 * Passed to the opened screen as the TAG_IS_ADD_TEAM_OR_EDIT_TEAM extra.
	 */
	private boolean isAddTeam = false;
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

	public EditTeamsLeagueListExpandAdapter(Activity act, SparseArray<GroupActivityEditTeams> groups, boolean isAddTeam) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();	
		arrowRight	= activity.getResources().getString(R.string.icon_arrow_right);
		this.isAddTeam = isAddTeam;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is used directly as the SparseArray key, so keys must be 0 to size
		// minus 1.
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
		League league = (League) getChild(groupPosition, childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.nw_img_text_ic, parent,false);
			text = (TextViewWithFont) convertView.findViewById(R.id.text);
			iconLeft = (RoundedImageView) convertView.findViewById(R.id.icon_left);
			iconRight = (TextViewWithFont) convertView.findViewById(R.id.icon_right);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The league is read from the row's tag at click time rather than captured. A
					// recycled row therefore opens the league it was last bound to.
					League lg = (League) v.getTag(R.id.tag_second);
					/* Handling the event */
					Intent openActivity = new Intent(activity, EditTeamsbyLeagueActivity.class);
					// CLEAR_TOP finishes any activities above an existing instance of the target
					// in the task. NEW_TASK starts it in a task of its own affinity. No result is
					// requested.
					openActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					openActivity.putExtra("idLeague", lg.getIdLeague());
					openActivity.putExtra("leagueName", lg.getNameLeague());
					openActivity.putExtra("idIconResource", lg.getIdIconResource());
					openActivity.putExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, isAddTeam);
					activity.startActivity(openActivity);
				}
			});
			holder = new ViewHolder(iconLeft, text, iconRight);
			// Keyed tags let the holder and the league share one view. Keys passed to setTag(int,
			// Object) must be resource ids, or Android throws IllegalArgumentException.
			convertView.setTag(R.id.tag_first, holder);
			convertView.setTag(R.id.tag_second, league);
		}else {
			// On reuse, the holder is read back from the tag and the league under tag_second
			// is replaced with the one bound now.
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
			convertView.setTag(R.id.tag_second, league);
			text = holder.text;
			iconLeft = holder.iconLeft;
			iconRight = holder.iconRight;
		}
		// The arrow and the name are rebound on every call, so a recycled row never shows the
		// previous league's text.
		iconRight.setText(this.arrowRight);
		text.setText(league.getNameLeague());
		if(! league.getUrlImg().isEmpty()){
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new group row is inflated with no parent only when none is recycled. Its root is cast
		// to TextViewWithFont below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_editteams_listrowgroup, null);
		}
		GroupActivityEditTeams group = (GroupActivityEditTeams) getGroup(groupPosition);
		TextViewWithFont item = (TextViewWithFont) convertView;
		item.setText(group.string);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
