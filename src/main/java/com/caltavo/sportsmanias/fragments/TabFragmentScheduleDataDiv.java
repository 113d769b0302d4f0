/*
 * Shows schedule entries as groups in an expandable list, with a toggle that expands or collapses
 * every group, and sends analytics screen tracking for group clicks, the toggle and the automatic
 * expansion. The schedule list comes from the arguments bundle, is replaced by saved state when
 * that exists, and is saved again in onSaveInstanceState. onViewCreated wraps the list in
 * ScheduleListAdapter. On each resume a worker thread finds the entry for the current calendar
 * month and posts its expansion back to the UI thread.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.Schedules;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.ScheduleListAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.Months;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.Calendar;

public class TabFragmentScheduleDataDiv extends Fragment implements ExpandableListView.OnGroupClickListener{

    /**
     * The same key is used by the arguments bundle and by saved state.
     */
    public static final String ARG_PARAM_SCHEDULE_DATA_SHOW ="schedule_detail";

    private ArrayList<Schedules> mSchedules;

    //components
    private ScheduleListAdapter mAdapter;
    private TextViewWithFont btShowAll;
    private ExpandableListView expandList;


    public TabFragmentScheduleDataDiv() {
        // Required empty public constructor
    }

    public static TabFragmentScheduleDataDiv newInstance(ArrayList<Schedules> data) {

        TabFragmentScheduleDataDiv fragment = new TabFragmentScheduleDataDiv();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_SHOW, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null){
            mSchedules = getArguments().getParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_SHOW);
        }
        // When saved state is present it overrides the arguments.
        if (savedInstanceState != null){
            mSchedules = savedInstanceState.getParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_SHOW);
        }

        View rootView =  inflater.inflate(R.layout.fragment_schedule_data, null);

        btShowAll = (TextViewWithFont) rootView.findViewById(R.id.btnShowAll);
        btShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrCollapseAll();
            }
        });

        expandList = (ExpandableListView) rootView.findViewById(R.id.ExpList);
        expandList.setOnGroupClickListener(this);
        return rootView ;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ScheduleListAdapter(getActivity(), mSchedules);
        expandList.setAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_SHOW, mSchedules);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
        expandCurrentMonth();
    }

    private void expandCurrentMonth(){
   if (mSchedules != null && mSchedules.size() > 0) {
     // The worker thread only scans the data; expandGroup and the tracking call run through
     // runOnUiThread because views must be changed on the main thread.
     new Thread(new Runnable() {
         @Override
         public void run() {
            int positionExpand = -1;
            // The scan runs from the end, so the last matching entry wins. For example, with 12
            // entries where indices 2 and 8 both match the current month, the loop reaches i = 9
            // first and expands index 8.
            for (int i = mSchedules.size(); i > 0; i--) {
                Schedules sches = mSchedules.get(i-1);
                if (isCurrentMonth(sches.getMonth())) {
                    positionExpand = i -1;
                    break;
                }
            }

            if (expandList != null && positionExpand != -1){
               final  int finalPositionExpand = positionExpand;
                final Activity activity = getActivity();
                // The activity can be gone if the fragment was detached while the thread ran, and
                // in that case nothing is posted.
                if (activity == null){
                 return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(expandList != null){
                            expandList.expandGroup(finalPositionExpand);

                            // The team name becomes a slug by lowercasing it and replacing spaces
                            // with hyphens; for example, "Red Hawks" becomes "red-hawks".
                            String gaTeamName = AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-");
                            String month = mSchedules.get(finalPositionExpand).getTitule();
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSchedulePeriod(gaTeamName, month.toLowerCase()));
                        }
                    }
                });

            }
         }
     }).start();
   }
    }

    //ShowAll Button
    public void showOrCollapseAll(){
        if(expandList != null){
            int count = mAdapter.getGroupCount();
            for (int i=0; i<count; i++){
                // The button label is the only record of the toggle state: "Collapse All"
                // collapses the expanded groups, and any other label expands the collapsed ones.
                if(btShowAll.getText().equals("Collapse All")){
                    if(isExpanded(i))
                        expandList.collapseGroup(i);
                }
                else{
                    if(!isExpanded(i))
                        expandList.expandGroup(i);
                }
            }
        }
        // The label flips after the loop, and only the switch to "Collapse All" is tracked.
        if (btShowAll.getText().equals("Show All"))
        {
            btShowAll.setText("Collapse All");
            String gaTeamName = AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-");
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSchedulePeriod(gaTeamName, "Show All"));
        }
        else btShowAll.setText("Show All");
    }

    public boolean isExpanded(int pos)
    {
        return expandList.isGroupExpanded(pos);
    }

    public boolean isCurrentMonth(String month){
        // Calendar.MONTH is zero-based, with January as 0, so a Months constant matches only if
        // its key uses that numbering. The name of that constant is then compared with the
        // upper-cased input.
        int numberMonth = Calendar.getInstance().get(Calendar.MONTH);

        String currentMonth = "";

        for (Months m: Months.values()){

            if (numberMonth == m.getKey()){
               currentMonth = m.name();
            }
        }

        return currentMonth.equals(month.toUpperCase());
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The group view is cast to CheckedTextView, and its lowercased text becomes the tracked
        // period.
        CheckedTextView groupView = (CheckedTextView) v;
        String month = groupView.getText().toString().toLowerCase();
        String gaTeamName = AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-");

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSchedulePeriod(gaTeamName, month));
        // Returning false lets the list expand or collapse the group itself.
        return false;
    }
}
