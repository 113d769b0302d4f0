/*
 * Shows teams from a JSONArray, each row with a league name, team nickname and a logo loaded
 * through Picasso. The sport given to the constructor picks a default logo, which serves as
 * placeholder and error image and is loaded on its own when logoUrl is empty. Rows read their
 * fields directly from the array by position, and a JSON error is printed instead of thrown.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltavo.sportsmanias.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class TeamsFromSourceListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private JSONArray data;
    /**
     * Drawable chosen once in the constructor from the sport name and reused for every row.
     */
    int icon_default_resource;

    public TeamsFromSourceListAdapter(Activity a, JSONArray data, String sport) {
        activity = a;
        inflater = activity.getLayoutInflater();
        this.data = data;

        // Matching ignores case, and any sport other than basketball or baseball falls back to the
        // generic fantasy logo.
        if(sport.equalsIgnoreCase("basketball")) {
            icon_default_resource = R.drawable.ic_fantasy_default_logo_basketball;
        }else if(sport.equalsIgnoreCase("baseball")) {
            icon_default_resource = R.drawable.ic_fantasy_default_logo_baseball;
        }else {
            icon_default_resource = R.drawable.ic_fantasy_default_logo;
        }
    }

    public int getCount() {
        return  data.length();
    }

    /**
     * Rows are read from data by position, so no item object is exposed here.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = this.inflater.inflate(R.layout.list_item_fantasy_teams_from_source, null);
        }

        try {
            ((TextView) view.findViewById(R.id.text_sup)).setText(data.getJSONObject(position).getString("leagueName"));

            ((TextView) view.findViewById(R.id.text_bot)).setText(data.getJSONObject(position).getString("teamNickname"));

            // A present but empty logoUrl loads the default drawable itself, so the image view is
            // set on every row, including recycled ones.
            String pathLogoUrl = data.getJSONObject(position).getString("logoUrl");
            if (pathLogoUrl!=null && !pathLogoUrl.isEmpty()){
                // fit() defers loading until the image view is measured and then scales the
                // picture to its size.
                Picasso.with(activity).load(pathLogoUrl).placeholder(icon_default_resource).error(icon_default_resource).fit().into(((RoundedImageView)view.findViewById(R.id.icon_left)));
            }else{
                Picasso.with(activity).load(icon_default_resource).placeholder(icon_default_resource).error(icon_default_resource).fit().into(((RoundedImageView)view.findViewById(R.id.icon_left)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
