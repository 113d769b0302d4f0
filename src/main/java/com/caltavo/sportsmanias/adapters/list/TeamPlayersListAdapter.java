/*
 * Lists players from a JSONArray of player objects, one row per entry showing position
 * abbreviation, full name and team abbreviation. Each row reads its fields straight from the array
 * when it is drawn. A JSON error is printed and stops the rest of that row's fields from being
 * set.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamPlayersListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private JSONArray dataArray;

    public TeamPlayersListAdapter(Activity a, JSONArray dataArray) {
        activity = a;
        inflater = activity.getLayoutInflater();
        this.dataArray = dataArray;
    }



    @Override
    public int getCount() {
        // The array must be non-null; its length is taken directly.
        return dataArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when the entry at i is not a JSON object, after printing the exception.
        JSONObject jsonObject = null;
        try {
            jsonObject = dataArray.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Alternates types by parity, e.g. position 3 gives 1, so even and odd rows are recycled
        // separately even though both use the same layout.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_list_team_players, null);
        }



        // getString throws when a key is missing, which skips the remaining setters for that row;
        // the name is joined as first name, a space, then last name.
        try {
            ((TextViewWithFont)view.findViewById(R.id.txt_position_in_field)).setText(dataArray.getJSONObject(i).getString("posAbbrev"));

            ((TextViewWithFont)view.findViewById(R.id.txt_player_name)).setText(dataArray.getJSONObject(i).getString("firstName") + " " + dataArray.getJSONObject(i).getString("lastName"));

            ((TextViewWithFont)view.findViewById(R.id.txt_player_team)).setText(dataArray.getJSONObject(i).getString("teamAbbrev"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
