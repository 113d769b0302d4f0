/*
 * Feeds a standings grid in which every cell is one TextViewWithFont showing the title of a
 * StandingGridItemModel. Items fall into three view types, legend, team name and other, so
 * recycled cells are only reused for positions of the same type. Legend cells use the title
 * layout, and the other two share the standing layout.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.Models.StandingGridItemModel;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

public class StandingListGridAdapter extends BaseAdapter {

    Context context;
    ArrayList<StandingGridItemModel> mStandTeam;
    LayoutInflater mInflater;


    public StandingListGridAdapter(Context context, ArrayList<StandingGridItemModel> mStandTeam) {
        this.context = context;
        this.mStandTeam = mStandTeam;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mStandTeam == null ? 0 : mStandTeam.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandTeam.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType can return, here 0, 1
        // and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        StandingGridItemModel team =(StandingGridItemModel) getItem(position);
        // The legend flag wins over the team-name flag: an item marked as both is type 0, a team
        // name alone is 1, and anything else is 2.
        return team.isLeyend()? 0 : team.isTeamName()? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                convertView= mInflater.inflate(R.layout.nw_grid_item_standing_title, parent, false);
            } else if(type == 1){
                convertView = mInflater.inflate(R.layout.nw_grid_item_standing, parent, false);
            }else{
                convertView = mInflater.inflate(R.layout.nw_grid_item_standing, parent, false);
            }
        }

        StandingGridItemModel item =(StandingGridItemModel) getItem(position);
        String text = item.getTitle();

        // Each inflated layout's root must itself be a TextViewWithFont, because the whole cell is
        // cast and used as the text view.
        TextViewWithFont textViewWithFont = (TextViewWithFont) convertView;
        textViewWithFont.setText(text);

        return textViewWithFont;
    }


}
