package com.caltavo.sportsmanias.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.caltavo.sportsmanias.Models.StandingGridItemModel;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.StandingListGridAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass showing standing items in a grid
 * with a given number of columns.
 */
public class TabFragmentStandingDataDiv extends Fragment {
    public static final String ARG_PARAM_STANDING_DATA_SHOW = "standing_detail";
    public static final String ARG_PARAM_STANDING_NUM_COLS = "standing_cols";
    private ArrayList<StandingGridItemModel> mStandings;
    private int numCols;

    private GridView contentScroll;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment TabFragmentStandingDataDiv.
     */
    public static TabFragmentStandingDataDiv newInstance(
            ArrayList<StandingGridItemModel> data, int numCols) {

        // A null list becomes an empty one, so the arguments always hold a list for the adapter.
        if (data == null) data = new ArrayList<>();

        TabFragmentStandingDataDiv fragment = new TabFragmentStandingDataDiv();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STANDING_NUM_COLS, numCols);
        args.putParcelableArrayList(ARG_PARAM_STANDING_DATA_SHOW, data);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * State is read here, not in onCreate, so it is reapplied every time the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If fragment opened with arguments, get them here
        if (getArguments() != null) {
            mStandings = getArguments().getParcelableArrayList(ARG_PARAM_STANDING_DATA_SHOW);
            // If the key is missing, the column count defaults to 0.
            numCols = getArguments().getInt(ARG_PARAM_STANDING_NUM_COLS, 0);
        }

        // Saved state is read after the arguments, so it wins when both exist.
        if (savedInstanceState != null) {
            mStandings = savedInstanceState.getParcelableArrayList(ARG_PARAM_STANDING_DATA_SHOW);
            numCols = savedInstanceState.getInt(ARG_PARAM_STANDING_NUM_COLS, 0);
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_standing_data, null);
        contentScroll = (GridView) rootView.findViewById(R.id.scrollContentStand);
        contentScroll.setNumColumns(numCols);
        // The columns are stretched so that numCols of them fill the full row width.
        contentScroll.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        StandingListGridAdapter mAdapter =
                new StandingListGridAdapter(getActivity(), mStandings);
        contentScroll.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same keys as the arguments are used, so restore takes the path in onCreateView.
        outState.putParcelableArrayList(ARG_PARAM_STANDING_DATA_SHOW, mStandings);
        outState.putInt(ARG_PARAM_STANDING_NUM_COLS, numCols);
        super.onSaveInstanceState(outState);
    }
}
