/*
 * Drives a searchable RecyclerView of teams: data holds every team, filteredData holds the rows
 * shown, and getItem, binding and clicks all read filteredData by position. A query runs
 * ItemFilter, which matches team names against data and then edits filteredData in place with
 * per-item removals, insertions and moves so each change can be animated. Tapping a row stores the
 * chosen team in the global settings and drives MainActivity to close the search and load that
 * team. emptyViewSearch is shown whenever a filter leaves no rows.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ListTeamAdapter extends RecyclerView.Adapter<ListTeamAdapter.Viewholder> implements Filterable {

	LayoutInflater inflater;
    /**
     * Mutated in place by the filter and the item helpers, so the list passed in must be
     * modifiable, and the caller's list sees the same changes.
     */
    ArrayList<DBTeam> filteredData;
    ArrayList<DBTeam> data;
	MainActivity context;
	ItemFilter mFilter = new ItemFilter();
	private final View emptyViewSearch;
	
	public ListTeamAdapter(MainActivity context, ArrayList<DBTeam> data,ArrayList<DBTeam> filteredData,View emptyViewSearch) {
		this.context		= context;
		this.inflater		= LayoutInflater.from(context);
		this.data			= data;
		this.filteredData	= filteredData;
		this.emptyViewSearch = emptyViewSearch;
	}
	
	public Object getItem(int position) 
	{
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	
	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RoundedImageView iconTeam;
		public TextViewWithFont iconIsNcaaFootballOrBasketball;
		TextViewWithFont text;
		
		public Viewholder(View itemView) {
			super(itemView);
			iconTeam 							  = (RoundedImageView) itemView.findViewById(R.id.icon_left);
			iconIsNcaaFootballOrBasketball        = (TextViewWithFont) itemView.findViewById(R.id.icon_is_football_basketball);
			text						   	      = (TextViewWithFont) itemView.findViewById(R.id.text);
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) 
		{
			// getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row has no valid
			// position, such as during removal, so such taps are ignored.
			if(getAdapterPosition() != -1){
				DBTeam team    = (DBTeam) getItem(getAdapterPosition());
				
				// The team's name, id, labels, league id and fantasy flag are written to the
				// shared settings before the MainActivity calls that follow, including
				// initFragments; the button text upper-cases label2, so "Bulls" becomes "ADD
				// BULLS".
				AppGlobalSettings.getInstance().setTeam_Name(team.getStrName());
				AppGlobalSettings.getInstance().setTeam_Id(team.getStrId());
				AppGlobalSettings.getInstance().setTeamNameShortLabel2(team.getLabel2());
				AppGlobalSettings.getInstance().setCityOrLeagueName(team.getLabel1());
				AppGlobalSettings.getInstance().setLeagueId(team.getStrLeagueid());
				AppGlobalSettings.getInstance().setIsFantasyTeam(team.isFantasyTeam());
			
				context.updateAddTeamButton("ADD " + team.getLabel2().toUpperCase());
				
				context.toggleSearch();
				context.menuTitleTab.setText(R.string.icon_downtab);
				 
				context.enabledDisableSearchLeftMenu(true);
				
				context.updateMenuTitle(team.getLabel1(), team.getLabel2());
				context.closeTabTeampageScoresBar();
				if(context.wrapperFilterTeam.getVisibility() == View.VISIBLE)
					context.wrapperFilterTeam.setVisibility(View.GONE);
				
				context.hideKeyboard();
				
				context.initFragments();

				SportsmaniasApplication.getInstance().getMixPanelTracking().searchEvent(team.getStrName());
			}
		}
	}
	
    
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        View v = LayoutInflater.from(context).inflate(R.layout.nw_img_text_ic, parent, false);
        return new Viewholder(v);
    }
    
    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
    	DBTeam team    					= (DBTeam) getItem(position);
		
		holder.text.setText(team.getStrName());
		boolean isFantasyTeam = team.isFantasyTeam();
		// Only fantasy teams get a placeholder and error drawable while loading.
		if (!team.getTeam_new_img().isEmpty()){
			if(!isFantasyTeam) {

				Glide.with(context).load(team.getTeam_new_img()).into(holder.iconTeam);
			}else{
				Glide.with(context).load(team.getTeam_new_img())
						.placeholder(R.drawable.ic_fantasy_default_logo)
						.error(R.drawable.ic_fantasy_default_logo).into(holder.iconTeam);
			}
		}

    	// Calling equalsIgnoreCase on the constant lets a null league code fall through to the
    	// later branches instead of throwing.
    	if("ncaaf".equalsIgnoreCase(team.getStrLeagueCode()))
		{
			holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			holder.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_football));
		}else if("ncaab".equalsIgnoreCase(team.getStrLeagueCode()))
		{
			holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			holder.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.icon_basketball));
		} else if(isFantasyTeam){
			holder.iconIsNcaaFootballOrBasketball.setVisibility(View.VISIBLE);
			holder.iconIsNcaaFootballOrBasketball.setText(context.getResources().getString(R.string.fantasy_letter));
		} else
		{
			holder.iconIsNcaaFootballOrBasketball.setVisibility(View.INVISIBLE);
		}
    }

    @Override
    public int getItemCount() {
        return filteredData == null ? 0 : filteredData.size();
    }
    
    private class ItemFilter extends Filter 
	{
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on a Filter worker thread; a row matches when its name contains the query
			// ignoring case, so "bu" against Bulls, Bucks and Jets keeps Bulls and Bucks in data
			// order, and an empty query keeps every team.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();
			// Matching reads only data, never filteredData, so results do not depend on the
			// previous query.
			final List<DBTeam> list 		= data;
			
			int count = list.size();			
			final ArrayList<DBTeam> nlist	= new ArrayList<DBTeam>(count);

			String filterableString ;
			for (int i = 0; i < count; i++) 
			{
				filterableString = list.get(i).getStrName();
				if(filterableString.toLowerCase().contains(filterString)) 
				{
					nlist.add(list.get(i));
				}
			}
			
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}
		
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results)
		{
			// animate the list towards the filtered result instead of replacing it
			applyAndAnimateRemovals((ArrayList<DBTeam>) results.values);
			// The passes must run in this order: removals leave only teams that stay, additions
			// then insert at target indexes, and moves settle the final order.
			applyAndAnimateAdditions((ArrayList<DBTeam>) results.values);
			applyAndAnimateMovedItems((ArrayList<DBTeam>) results.values);
			
			// Checked after the passes, so it counts the updated filteredData on the UI thread.
			if(getItemCount() == 0)
			{
				emptyViewSearch.setVisibility(View.VISIBLE);
			}else{
				emptyViewSearch.setVisibility(View.INVISIBLE);
			}
		}

	}
    
    /**
     * Each helper changes filteredData before sending the matching fine-grained notification,
     * which RecyclerView uses to animate that single change.
     */
    public DBTeam removeItem(int position) {
        final DBTeam model = filteredData.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, DBTeam model) {
        filteredData.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final DBTeam model = filteredData.remove(fromPosition);
        filteredData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
    
    /**
     * Walks backwards so removing index i does not shift the indexes still to be visited;
     * membership is decided by DBTeam.equals through contains.
     */
    private void applyAndAnimateRemovals(ArrayList<DBTeam> newModels) {
        for (int i = filteredData.size() - 1; i >= 0; i--) {
            final DBTeam model = filteredData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * After removals, filteredData holds only teams that are also in newModels, so each missing
     * team is inserted at its own index in newModels; teams may still be out of order, which the
     * move pass settles.
     */
    private void applyAndAnimateAdditions(ArrayList<DBTeam> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DBTeam model = newModels.get(i);
            if (!filteredData.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Example: current [A, B, C] and new [C, A]; removals drop B giving [A, C], no additions
     * occur, then at toPosition 1 model A is found at 0 and moved, giving [C, A], and toPosition 0
     * already holds C.
     */
    private void applyAndAnimateMovedItems(ArrayList<DBTeam> newModels) {
    	for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DBTeam model = newModels.get(toPosition);
            final int fromPosition = filteredData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
