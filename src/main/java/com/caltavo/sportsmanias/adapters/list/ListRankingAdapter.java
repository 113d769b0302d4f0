/*
 * Lists ranking entries, each showing its 1-based position, team name and record, plus a points
 * column for entries whose points are non-zero. The two kinds use different layouts, and the
 * adapter reports them as two view types so the list hands getView a recycled view of the same
 * kind. The class is marked deprecated.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.parcelables.Ranking;

@Deprecated
public class ListRankingAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Ranking[] data;
	
	public ListRankingAdapter(Context context,Ranking[] data) 
	{
		this.inflater	= LayoutInflater.from(context);
		this.data		= data;
		
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An entry with 12 points gets type 1 and the layout with a points column; an entry with 0
		// points gets type 0 and shows no points.
		return ((Ranking)getItem(position)).getPts() != 0 ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ranking ranking = (Ranking) getItem(position);
		TextView text_rank,text_teamname,text_record,text_pts;
		text_pts		= null;
		// Computed once and used both to choose the layout and to decide whether the points column
		// is filled.
		int type = getItemViewType(position);
		if (convertView == null) {
			
			if(type == 0) 
			{
				convertView					= inflater.inflate(R.layout.grid_item_ranking, parent,false);
				text_rank 					= (TextView) convertView.findViewById(R.id.text_rank_position);
				text_teamname 				= (TextView) convertView.findViewById(R.id.text_rank_teamname);
				text_record 				= (TextView) convertView.findViewById(R.id.text_rank_record);
				convertView.setTag(new Viewholder(text_rank,text_teamname,text_record));
			}else{
				convertView					= inflater.inflate(R.layout.grid_item_ranking_pts, parent,false);
				text_rank 					= (TextView) convertView.findViewById(R.id.text_rank_position);
				text_teamname 				= (TextView) convertView.findViewById(R.id.text_rank_teamname);
				text_record 				= (TextView) convertView.findViewById(R.id.text_rank_record);
				text_pts 				    = (TextView) convertView.findViewById(R.id.text_rank_pts);							
				convertView.setTag(new Viewholder(text_rank,text_teamname,text_record,text_pts));
			}
		}else{                                                           
			
			final Viewholder holder = (Viewholder) convertView.getTag();
			text_rank     	= holder.text_rank;
			text_teamname   = holder.text_teamname;
			text_record		= holder.text_record;
			text_pts		= holder.text_pts;
		}
		
		// The rank comes from the row's position, not from the entry, so position 0 shows "1"; the
		// array must already be in ranking order.
		text_rank.setText("" + (position+1));
		text_teamname.setText(ranking.getTeamname());
		text_record.setText(ranking.getRecord());
		
		// text_pts is null for any view built from the plain layout.
		if(type != 0 && text_pts != null)
		{
			text_pts.setText(""+ranking.getPts());
		}
		
		return convertView;
	}

    public class Viewholder {
        TextView text_rank, text_teamname, text_record, text_pts;

        /**
         * Used for the plain layout, which has no points column.
         */
        public Viewholder(TextView text_rank, TextView text_teamname,TextView text_record) {
            this.text_rank = text_rank;
            this.text_teamname = text_teamname;
            this.text_record = text_record;

            this.text_pts = null;
        }

        public Viewholder(TextView text_rank, TextView text_teamname,TextView text_record, TextView text_pts) {
            this.text_rank = text_rank;
            this.text_teamname = text_teamname;
            this.text_record = text_record;
            this.text_pts = text_pts;
        }
    }
}
