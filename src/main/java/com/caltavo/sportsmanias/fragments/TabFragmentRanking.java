/*
 * Shows three college ranking tables (playoff, AP Top 25 and USA Today poll) as swipeable pages
 * with a tab indicator, and switches between that pager and a status panel holding a spinner, a
 * "no results" text and a retry button. The three arrays arrive through newInstance's argument
 * bundle. They are read back in onActivityCreated and written to the saved-state bundle in
 * onSaveInstanceState. onResume either redraws from the held arrays, when all three are non-empty,
 * or starts SyncLoadRankings, which fetches all three on a background thread, stores them in the
 * fragment's fields and rebuilds the pager through updateView. The pager adapter is built with
 * three pages, and missing data becomes empty arrays.
 */
package com.caltavo.sportsmanias.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.ListRankingAdapter;
import com.caltavo.sportsmanias.parcelables.Ranking;
import com.caltavo.sportsmanias.util.TabPageIndicatorRanking;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class TabFragmentRanking extends Fragment implements View.OnClickListener{

    private String mContent = "???";
    /**
     * These arrays are shared between the lifecycle callbacks and SyncLoadRankings.onPostExecute,
     * which overwrites them. They are null until arguments or saved state are read, and after a
     * fetch they hold arrays that are never null.
     */
    Ranking[]dataGridTop25;
    Ranking[]dataGridPlayoff;
    Ranking[]dataGridUsaToday;
    /**
     * The same keys are used for the newInstance arguments and for saved state, so both sources
     * are read the same way.
     */
    public final static String DATA_FRAGMENT_RANKING_TOP25 = "DATA_RANKING_IN_FRAGMENT_TOP_25";
    public final static String DATA_FRAGMENT_RANKING_USA_TODAY = "DATA_RANKING_IN_FRAGMENT_USA_TODAY";
    public final static String DATA_FRAGMENT_RANKING_PLAY_OFF = "DATA_RANKING_IN_FRAGMENT_PLAYOFF";


    //View
    TextView txt_no_results;
    Button btn_no_connect;
    ViewPager viewPagerRanking;
    TabPageIndicatorRanking mIndicator;
    /**
     * controlView is the status panel; the code shows either it or rankingView and hides the
     * other.
     */
    View controlView;
    ProgressBar progressBar;
    View rankingView;


    /**
     * The arrays go into the arguments bundle so the framework can restore them when it recreates
     * the fragment, whereas mContent is set only on this instance.
     */
    public static TabFragmentRanking newInstance(String content, Ranking[] dataPlayoff , Ranking[] data_top, Ranking[] data_usa) {
        TabFragmentRanking fragment = new TabFragmentRanking();
        fragment.mContent = content;
        Bundle data = new Bundle();
        data.putParcelableArray(DATA_FRAGMENT_RANKING_TOP25, data_top);
        data.putParcelableArray(DATA_FRAGMENT_RANKING_USA_TODAY, data_usa);
        data.putParcelableArray(DATA_FRAGMENT_RANKING_PLAY_OFF, dataPlayoff);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments take priority, and saved state is read only when there is no arguments bundle.
        if (getArguments() != null) {
            dataGridTop25 = toRankings(getArguments().getParcelableArray(DATA_FRAGMENT_RANKING_TOP25));
            dataGridUsaToday = toRankings(getArguments().getParcelableArray(DATA_FRAGMENT_RANKING_USA_TODAY));
            dataGridPlayoff = toRankings(getArguments().getParcelableArray(DATA_FRAGMENT_RANKING_PLAY_OFF));
        }else if(savedInstanceState!=null){
            dataGridTop25 = toRankings(savedInstanceState.getParcelableArray(DATA_FRAGMENT_RANKING_TOP25));
            dataGridUsaToday = toRankings(savedInstanceState.getParcelableArray(DATA_FRAGMENT_RANKING_USA_TODAY));
            dataGridPlayoff = toRankings(savedInstanceState.getParcelableArray(DATA_FRAGMENT_RANKING_PLAY_OFF));
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getParcelableArray can return an array whose runtime type is Parcelable[], so a plain cast
     * to Ranking[] would throw ClassCastException. copyOf builds a real Ranking[] of the same
     * length, and a null input gives null. An element that is not a Ranking would raise
     * ArrayStoreException.
     */
    private static Ranking[] toRankings(Parcelable[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length, Ranking[].class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rankings, container, false);

        // We are going to fill the fragment
        mIndicator = (TabPageIndicatorRanking) rootView.findViewById(R.id.indicator_ranking);
        viewPagerRanking = (ViewPager) rootView.findViewById(R.id.pager_ranking);
        rankingView = rootView.findViewById(R.id.parent_ranking);
        controlView = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) controlView.findViewById(R.id.progressbar);
        txt_no_results = (TextView) controlView.findViewById(R.id.no_results);
        btn_no_connect = (Button) controlView.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // The fragment starts with the pager hidden and an empty status panel; SyncLoadRankings
        // shows the spinner in onPreExecute and picks the visible view in onPostExecute.
        rankingView.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null arrays become empty pages through updateData, so the adapter still gets its three
        // titled pages.
        viewPagerRanking.setAdapter(new ViewPagerRankingAdapter(getActivity(), dataGridPlayoff, dataGridTop25, dataGridUsaToday));
        mIndicator.setViewPager(viewPagerRanking);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current arrays are saved, including any that a fetch replaced, under the same keys
        // the arguments use.
        outState.putParcelableArray(DATA_FRAGMENT_RANKING_TOP25, dataGridTop25);
        outState.putParcelableArray(DATA_FRAGMENT_RANKING_USA_TODAY, dataGridUsaToday);
        outState.putParcelableArray(DATA_FRAGMENT_RANKING_PLAY_OFF, dataGridPlayoff);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is skipped only when all three lists hold data; if even one is empty, all
        // three are reloaded. Posting updateView to a Handler runs it as a later message on the
        // main thread instead of inside onResume.
        if (dataGridUsaToday.length != 0 && dataGridPlayoff.length != 0 && dataGridTop25.length !=0){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }else {
            new SyncLoadRankings().execute();
        }
    }
    public void updateView(){
        // The adapter is replaced rather than notified, so every page is rebuilt from the current
        // fields, and the indicator is bound again to pick up the new adapter.
        viewPagerRanking.setAdapter(new ViewPagerRankingAdapter(getActivity(), dataGridPlayoff, dataGridTop25,dataGridUsaToday));
        mIndicator.setViewPager(viewPagerRanking);
    }

    /**
     * titles and datas are parallel lists: index i of each describes page i, and instantiateItem
     * chooses the layout from the title.
     */
    private class ViewPagerRankingAdapter extends PagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();
        private ArrayList<Ranking[]> datas ;
        LayoutInflater mInflater;
        Context context;

        public ViewPagerRankingAdapter(Context context,Ranking[]dataGridPlayoff, Ranking [] data_top25, Ranking[] data_usatoday) {
            this.context = context;
            datas = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
            updateData(dataGridPlayoff, data_top25, data_usatoday);
        }

        @Override
        public int getCount() {
            return datas.isEmpty() ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int resource = R.layout.viewpager_playoff;
            int resource_list = R.id.list_playoff;
            int resource_header = R.layout.grid_item_ranking_header;

            // Titles are matched ignoring case, so "AP Top 25" and "Usa Today Poll" from
            // updateData select the points-header layouts, while "Playoff Rankings" keeps the
            // playoff defaults set above.
            if (titles.get(position).equalsIgnoreCase("AP TOP 25")) {
                resource = R.layout.viewpager_ranking_top25;
                resource_list = R.id.list_top25;
                resource_header = R.layout.grid_item_ranking_pts_header;
            }else if (titles.get(position).equalsIgnoreCase("USA TODAY POLL")){
                resource = R.layout.viewpager_ranking_usa_today;
                resource_list = R.id.list_usa_today;
                resource_header = R.layout.grid_item_ranking_pts_header;
            }

            RelativeLayout view = (RelativeLayout) mInflater.inflate(resource, container, false);

            ListView list = (ListView)view.findViewById(resource_list);

            View header = mInflater.inflate(resource_header, null);
            // The header is added before setAdapter, which older platform versions of ListView
            // require.
            list.addHeaderView(header);
            // This empty view inside the page appears when the page's array has no rankings.
            list.setEmptyView(view.findViewById(R.id.emptyList));
            ListRankingAdapter listRankingAdapter = new ListRankingAdapter(context, datas.get(position));
            list.setAdapter(listRankingAdapter);
            // The adapter must add the page to the container itself, and the same view is returned
            // as the key that isViewFromObject checks.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles.get(position);
        }

        public void add(String title, Ranking[] data) {
            titles.add(title);
            datas.add(data);
        }

        /**
         * datas is cleared and then filled in the order playoff, AP Top 25, USA Today, so the
         * playoff page comes first. A null array and a zero-length array both become a fresh empty
         * array, which gives ListRankingAdapter a non-null list for every page.
         */
        public void updateData(Ranking[] data_playoff, Ranking [] data_top25, Ranking[] data_usatoday){
            if (datas == null){
                datas = new ArrayList<>();
            }else datas.clear();

            if (data_playoff != null){
                if (data_playoff.length > 0){
                    add("Playoff Rankings", data_playoff);
                }else add("Playoff Rankings", new Ranking[0]);
            }else add("Playoff Rankings", new Ranking[0]);

            if (data_top25 != null){
                if (data_top25.length > 0){
                    add("AP Top 25", data_top25);
                }else add("AP Top 25", new Ranking[0]);
            }else add("AP Top 25", new Ranking[0]);

            if (data_usatoday != null){
                if (data_usatoday.length > 0){
                    add("Usa Today Poll", data_usatoday);
                }else add("Usa Today Poll", new Ranking[0]);
            }else add("Usa Today Poll", new Ranking[0]);
        }

    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled here; it reruns the whole fetch, which shows the
        // spinner again.
        switch (v.getId()){
            case R.id.no_connect:
               new SyncLoadRankings().execute();
                break;
        }
    }

    private class SyncLoadRankings extends AsyncTask<Void, Void ,Void> {

        /**
         * These fields are written in doInBackground and read in onPostExecute, and AsyncTask
         * makes the background writes visible on the main thread.
         */
        boolean connectionFailed = false;
        Ranking[]rankingApTop25;
        Ranking[]rankingUsaToday;
        Ranking[]rankingPlayOff;



        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The first URL feeds AP Top 25, the second feeds USA Today and the third feeds
                // playoff, as the assignments below show.
                String url1 ="https://api.sportsapp.example/AppTeam/standings_college/1.0/YOUR_APP_TEAM_ID/2.json";
                String url2 ="https://api.sportsapp.example/AppTeam/standings_college/1.0/YOUR_APP_TEAM_ID/3.json";
                String url3 ="https://api.sportsapp.example/AppTeam/standings_college/1.0/YOUR_APP_TEAM_ID/1.json";

                RestTemplate restTemplate = new RestTemplate();
                // The Gson converter is added so that JSON responses can be mapped onto RestData.
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                // The three requests run one after another; if any of them throws, no result is
                // kept and all three lists end up empty.
                RestData res = restTemplate.getForObject(url1,  RestData.class);

                RestData res2 = restTemplate.getForObject(url2, RestData.class);
                RestData res3 = restTemplate.getForObject(url3, RestData.class);

                // A missing response, result or list gives an empty array, so onPostExecute never
                // sees null.
                if (res != null && res.getResult() != null && res.getResult().getArrayRankingForList() != null )
                    rankingApTop25 =  res.getResult().getArrayRankingForList();
                else rankingApTop25 = new Ranking[0] ;

                if (res2 != null && res2.getResult() != null && res2.getResult().getArrayRankingForList() != null ){
                    rankingUsaToday =  res2.getResult().getArrayRankingForList();
                }else rankingUsaToday = new Ranking[0];

                if (res3 != null && res3.getResult() != null && res3.getResult().getArrayRankingForList() != null ){
                    rankingPlayOff =  res3.getResult().getArrayRankingForList();
                }else rankingPlayOff = new Ranking[0];

            }catch (ResourceAccessException e){
                  // ResourceAccessException, an I/O failure such as no network, is the only case
                  // that sets connectionFailed and leads to the retry button. It is caught before
                  // RestClientException because it is a subclass of it.
                  connectionFailed = true;
                rankingApTop25 = new Ranking[0] ;
                rankingUsaToday = new Ranking[0];
                rankingPlayOff = new Ranking[0];

            }catch (NullPointerException | HttpServerErrorException e){
                // Server errors and other client or parsing errors only empty the lists, which
                // onPostExecute then reports as no results.
                rankingApTop25 = new Ranking[0] ;
                rankingUsaToday = new Ranking[0];
                rankingPlayOff = new Ranking[0];

            }catch (RestClientException | HttpMessageNotReadableException e){
                rankingApTop25 = new Ranking[0] ;
                rankingUsaToday = new Ranking[0];
                rankingPlayOff = new Ranking[0];

            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            // The guard checks only controlView and progressBar; the other status views are
            // assigned in the same onCreateView pass.
            if (controlView != null && progressBar != null){
                controlView.setVisibility(View.VISIBLE);
                txt_no_results.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fields are updated before the activity check, so data fetched while the fragment
            // is detached is still available to the next onResume or to saved state.
            dataGridPlayoff = rankingPlayOff;
            dataGridTop25 = rankingApTop25;
            dataGridUsaToday = rankingUsaToday;
            // Without an activity there is no context for the pager adapter, so the view update is
            // skipped.
            if (getActivity() == null) return;
            updateView();

            // On a connection failure the pager is hidden and only the retry button shows,
            // whatever arrays were stored.
            if (connectionFailed){
                try{
                    rankingView.setVisibility(View.INVISIBLE);
                    controlView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }catch (NullPointerException e){

                    e.printStackTrace();
                }
            }else{

                try{
                    // If all three lists are empty without a connection failure, the no-results
                    // text appears. If any one list has data, the pager appears, and each empty
                    // page shows its own empty view.
                    if (dataGridTop25.length == 0 && dataGridPlayoff.length == 0 && dataGridUsaToday.length == 0  ){
                        rankingView.setVisibility(View.INVISIBLE);
                        controlView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                    }else{
                        controlView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        rankingView.setVisibility(View.VISIBLE);
                    }
                }catch (NullPointerException e){

                    e.printStackTrace();
                }
            }
        }//end post execute
    }//end sync load
}//end ranking fragment
