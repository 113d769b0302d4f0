/*
 * Shows a team's schedule as a one-page ViewPager with a tab indicator, plus a control area that
 * switches between a progress bar, a no-results text and a retry button. Schedule lists arrive as
 * parcelables in the fragment arguments. When none are present on resume, the SyncLoadSchedules
 * background task fetches them as JSON. Both paths end in updateViewPagerAndIndicator, which
 * builds a new ScheduleAdapter over the shared mData1 list and the selectedTab index. The host
 * activity must implement OnScheduleListener, because onAttach casts to it and the close button
 * calls it; the host can also push fresh lists through updateFragment.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Schedules;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.util.TabPageIndicatorSchedule;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Keeps its state in plain fields and mirrors it into the arguments and the saved-state bundle, so
 * a recreated fragment can rebuild the pager without a network call.
 */
public class TabScheduleParcel extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM_SCHEDULE_DATA_1 = "schedule_data_1";
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentSchecule:Content";
    private static final String ARG_PARAM_TEAM_ID = "teamId";
    View scheduleView;
    private static final String ARG_SELECTED_TAB = "ScheduleSelectedTab";
    /**
     * Holds "???" only until newInstance or onCreate replaces it; onCreate falls back to the
     * schedule tab key when the bundle lacks this entry.
     */
    private String mContent = "???";
    private ScheduleAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicatorSchedule mIndicator;
    private TextViewWithFont btCloseTab;
    /**
     * The single list the adapter reads; an empty or null list makes onResume fetch from the
     * server instead of building the pager.
     */
    ArrayList<Schedules> mData1;
    String teamId;
    /**
     * Stored as a string page index and parsed with Integer.parseInt when the indicator is
     * positioned, so it must hold digits; both bundles default it to "0".
     */
    String selectedTab;

    View controlView;
    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;

    /**
     * Passes the data through arguments so the framework can recreate the fragment with the same
     * values; only the first list is put in the bundle, and a null first list is stored as an
     * empty one.
     */
    public static TabScheduleParcel newInstance(String content, String teamId, ArrayList<Schedules> schedules1, ArrayList<Schedules> schedules2, String selectedTab) {
        TabScheduleParcel fragment = new TabScheduleParcel();
        fragment.mContent = content;
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_1, schedules2 == null ? new ArrayList<Schedules>() : (schedules1 == null ? new ArrayList<Schedules>() : schedules1));

        args.putString(ARG_SELECTED_TAB, selectedTab);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putString(ARG_PARAM_TEAM_ID, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnScheduleListener {
        public void onScheduleClose();
    }

    OnScheduleListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnScheduleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScheduleListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_PARAM_KEY_CONTENT, mContent);
        outState.putString(ARG_PARAM_TEAM_ID, teamId);
        outState.putParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_1, mData1);
        outState.putString(ARG_SELECTED_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_schedule, container, false);
        mIndicator = (TabPageIndicatorSchedule) rootView.findViewById(R.id.indicator_schedule);
        scheduleView = rootView.findViewById(R.id.parent_schedule);
        controlView = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) controlView.findViewById(R.id.progressbar);
        txt_no_results = (TextView) controlView.findViewById(R.id.no_results);
        btn_no_connect = (Button) controlView.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);
        scheduleView.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);
        btCloseTab = (TextViewWithFont) rootView.findViewById(R.id.bt_down);
        btCloseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onScheduleClose();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.pager_schedule);
        mPager.setAdapter(new ScheduleAdapter(getChildFragmentManager()));
        mIndicator.setViewPager(mPager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.SCHEDULE.getKey());
            teamId = getArguments().getString(ARG_PARAM_TEAM_ID);
            mData1 = getArguments().getParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_1);
            selectedTab = getArguments().getString(ARG_SELECTED_TAB, "0");
        } else if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.SCHEDULE.getKey());
            teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID);
            mData1 = savedInstanceState.getParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_1);
            selectedTab = savedInstanceState.getString(ARG_SELECTED_TAB, "0");
        }
    }

    @Override
    public void onStart() {
        // Reports the screen under the team name lowercased with spaces turned into hyphens, so
        // "Blue Team" becomes "blue-team".
        super.onStart();
        // Analytics
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSchedule(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load from the server when there is no schedule data yet
        if (((mData1 == null || mData1.isEmpty())))
            new SyncLoadSchedules().execute();
        else new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Posted with a Handler, so the adapter swap runs after the current main-thread
                // message rather than inside onResume. The schedule then shows in place of the
                // empty control area.
                updateViewPagerAndIndicator();
                // INVISIBLE hides the control area but keeps its space in the layout, unlike GONE.
                controlView.setVisibility(View.INVISIBLE);
                scheduleView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the data from the host without a network call; null lists become empty lists, and
     * the new values are merged into the arguments so onCreate restores them after recreation. The
     * pager is rebuilt only once the view exists.
     */
    public void updateFragment(String content, ArrayList<Schedules> schedules1, ArrayList<Schedules> schedules2, String selectedTab) {
        if (schedules1 == null)
            schedules1 = new ArrayList<>();
        if (schedules2 == null)
            schedules2 = new ArrayList<>();
        mData1 = schedules1;
        this.selectedTab = selectedTab;
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM_SCHEDULE_DATA_1, schedules1);
        args.putString(ARG_SELECTED_TAB, selectedTab);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        // putAll merges into the existing bundle, so the team id already stored there is kept.
        getArguments().putAll(args);
        if (mPager != null && mIndicator != null) {
            mAdapter = new ScheduleAdapter(getChildFragmentManager());
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
            mIndicator.notifyDataSetChanged();
        }
    }

    public String getmContent() {
        return mContent;
    }

    /**
     * Rebuilds the pager with a fresh adapter so its pages reflect the current mData1. The
     * indicator is hidden when there is exactly one page and shown otherwise, including when there
     * are none. The page index comes from selectedTab, so "0" selects the first page.
     */
    public void updateViewPagerAndIndicator() {
        if (mPager != null && mIndicator != null) {
            mAdapter = new ScheduleAdapter(getChildFragmentManager());
            mPager.setAdapter(mAdapter);
            if (mAdapter.getCount() == 1)
                mIndicator.setVisibility(View.GONE);
            else
                mIndicator.setVisibility(View.VISIBLE);

            mIndicator.setViewPager(mPager);
            mIndicator.notifyDataSetChanged();
            mIndicator.setCurrentItem(Integer.parseInt(selectedTab));
        }
    }


    /**
     * Serves at most one page, titled "Schedule", built from mData1 each time the pager asks for a
     * page.
     */
    private class ScheduleAdapter extends FragmentStatePagerAdapter {

        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Schedule"));

        public ScheduleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public int getCount() {
            // Returns 0 for an empty list and 1 otherwise, so ten schedule entries still make a
            // single page; mData1 must be non-null when this runs.
            return mData1.size() == 0 ? 0 : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on a data change, so no
            // page keeps an old list.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Given getCount, only position 0 is ever requested, so the page always receives
            // mData1.
            ArrayList<Schedules> mDataFragment = null;
            if (position == 0)
                mDataFragment = mData1;
            return TabFragmentScheduleDataDiv.newInstance(mDataFragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_connect) {
            new SyncLoadSchedules().execute();
        }
    }

    /**
     * Loads the schedule off the main thread and keeps the results in its own fields until
     * onPostExecute hands them to the fragment on the main thread; selectedTab, however, is
     * written directly from the background thread.
     */
    private class SyncLoadSchedules extends AsyncTask<Void, Void, Void> {
        ArrayList<Schedules> schedules2, schedules1 = new ArrayList<>();
        ArrayList<String> titles;
        boolean connectionFailed = false;
        boolean isNcaa;

        @Override
        protected void onPreExecute() {
            // Shows only the progress bar inside the control area while loading, and skips these
            // view updates when the views have not been looked up.
            if (controlView != null && progressBar != null) {
                controlView.setVisibility(View.VISIBLE);
                txt_no_results.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Puts the team id into the URL path; the Gson converter added next parses the
                // JSON body into RestData.
                String url = String.format("https://www.app-host.example/AppTeam/schedule/1.0/%s.json", teamId);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url,
                        RestData.class);

                // The lists are filled only when the response has both a result and schedules;
                // otherwise schedules1 stays empty and the no-results text shows.
                if (res.getResult() != null && res.getResult().getSchedules() != null) {
                    isNcaa = SportsmaniasApplication.getInstance().isNcaaTeam(teamId);
                    schedules1 = new ArrayList<>(Arrays.asList(res.getResult().getSchedules()));
                    // Shifts the server's tab number down by one, so "1" becomes "0" and "2"
                    // becomes "1"; any other value passes through unchanged and later goes to
                    // Integer.parseInt.
                    selectedTab = res.getResult().getSelectTab();
                    if (selectedTab.equals("1")) {
                        selectedTab = "0";
                    } else if (selectedTab.equals("2")) {
                        selectedTab = "1";
                    }
                    schedules2 = new ArrayList<>();
                }

            } catch (ResourceAccessException ex) {
                // Only a ResourceAccessException, which RestTemplate raises for I/O failures such
                // as no connection, sets connectionFailed and brings up the retry button. Other
                // failures, including a null response that throws a NullPointerException, end with
                // an empty list and the no-results text.
                connectionFailed = true;
                selectedTab = "0";
                titles = new ArrayList<>();
                schedules1 = new ArrayList<>();
                schedules2 = new ArrayList<>();
            } catch (NullPointerException | RestClientException | HttpMessageNotReadableException ex) {
                selectedTab = "0";
                titles = new ArrayList<>();
                schedules1 = new ArrayList<>();
                schedules2 = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A panel closed or replaced while loading has no child fragment manager left.
            if (!isAdded()) return;
            // schedules1 is never null here, because it starts as an empty list and every catch
            // resets it, so getCount can call size on mData1.
            mData1 = schedules1;
            updateViewPagerAndIndicator();
            // Picks one of three end states: the retry button after a connection failure, the
            // no-results text for an empty list, or otherwise the schedule itself.
            if (connectionFailed) {
                try {

                    scheduleView.setVisibility(View.INVISIBLE);
                    controlView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {

                    if (mData1.size() == 0) {
                        scheduleView.setVisibility(View.INVISIBLE);
                        controlView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);


                    } else {
                        controlView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        scheduleView.setVisibility(View.VISIBLE);

                    }
                } catch (NullPointerException ex) {
                    mData1 = new ArrayList<>();
                    ex.printStackTrace();
                }
            }

        }
    }
}
