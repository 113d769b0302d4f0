/*
 * Shows a match schedule split into tabs for live, completed and upcoming matches, fetched from a
 * schedule endpoint chosen by the screen title. onCreate either restores the three match lists,
 * title and request URL from saved state, or derives them from the intent extra and the current
 * user. onResume then runs a SyncScores task, which either downloads and splits the schedule on a
 * background thread or only redraws from lists already held. onPostExecute shows a retry button, a
 * no-results text or, through createTabs, rebuilds the titles list that the pager adapter reads
 * for its page count and fragments. Tab changes and the first tab build report analytics screen
 * names, and the saved isFirstScreenRegistered flag keeps the initial report to once even across
 * recreation.
 */
package com.caltavo.sportsmanias;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumScoresTabs;
import com.caltavo.sportsmanias.fragments.TabFragmentScores;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.util.TabPageIndicatorMain;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class FantasyScoresActivity extends AppCompatActivity implements View.OnClickListener, TabFragmentScores.OnListenerScores {
  /**
   * Shown in the toolbar and also decides the request URL by substring match in onCreate.
   */
  String titleActivity;
  String userId;
  String requestUrl;
  /**
   * All three lists are saved in onSaveInstanceState and start empty on a fresh launch; SyncScores
   * replaces them wholesale instead of mutating them.
   */
  ArrayList<Match> liveMatches;
  ArrayList<Match> upcomingMatches;
  ArrayList<Match> completedMatches;
  /**
   * Tab labels in page order; the adapter's getCount, getItem and getPageTitle all read this list,
   * so it must be rebuilt before the adapters are notified.
   */
  ArrayList<String> titles;
  private TabFragmentScoresAdapter adapter;
  TabPageIndicatorMain indicator;
  ViewPager pager;
  /**
   * Set once the first tab screen has been reported, and saved with the state so a recreated
   * activity does not report it again.
   */
  private boolean isFirstScreenRegistered;
  
  //EMPTY DATA
  View dataView;
  /**
   * Shown in place of dataView while loading or when there is nothing to show.
   */
  View panel_control;
  ProgressBar progressBar;
  TextView txt_no_results;
  Button btn_no_connect;
  
  private static final String ARG_DATA_REGISTER_INIT_TRACKER="register_init_tracker_screen_name";
  private static final String ARG_DATA_REQUEST_URL="data_request_url";
  private final String ARG_DATA_LIVE_MATCHES="data_live_matches";
  private final String ARG_DATA_UPCOMING_MATCHES="data_upcoming_matches";
  private final String ARG_DATA_COMPLETED_MATCHES="data_completed_matches";
  private final String ARG_DATA_TITLE_ACTIVITY="title_activity_fantasy_scores";
  private final String ARG_DATA_USERID="data_user_id";
  
  /**
   * Each title is both a tab label and the key that getItem and sendToGAnalyticsScreenName
   * compare, case-insensitively, to pick the list and the screen name.
   */
  private final String TITLE_LIVE_MATCHES="TODAY";
  private final String TITLE_UPCOMING_GAMES="NEXT GAMES";
  private final String TITLE_COMPLETED_MATCHES="LAST GAME";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Restoring skips both the user lookup and the URL choice, so a recreated screen keeps the
    // same endpoint.
    if(savedInstanceState!=null)
    {
        userId=savedInstanceState.getString(ARG_DATA_USERID);
        liveMatches=savedInstanceState.getParcelableArrayList(ARG_DATA_LIVE_MATCHES);
        upcomingMatches=savedInstanceState.getParcelableArrayList(ARG_DATA_UPCOMING_MATCHES);
        completedMatches=savedInstanceState.getParcelableArrayList(ARG_DATA_COMPLETED_MATCHES);
        isFirstScreenRegistered=savedInstanceState.getBoolean(ARG_DATA_REGISTER_INIT_TRACKER);
        titleActivity=savedInstanceState.getString(ARG_DATA_TITLE_ACTIVITY);
        requestUrl=savedInstanceState.getString(ARG_DATA_REQUEST_URL);
      }
    else
    {
    	// The user ID is only used to build the my-teams URL and is saved with the state.
    	userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
        liveMatches = new ArrayList<Match>();
        upcomingMatches = new ArrayList<Match>();
        completedMatches = new ArrayList<Match>();
        isFirstScreenRegistered=false;
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey(ARG_DATA_TITLE_ACTIVITY))
        {
        	titleActivity=getIntent().getExtras().getString(ARG_DATA_TITLE_ACTIVITY);
        }
        else
        {
        	titleActivity="MY SCORES";
        }
        
        // The checks run in order, so a title containing several league names takes the first
        // match: NFL before NBA before MLB. Any other title, including the default "MY SCORES",
        // falls back to the user-specific my-teams schedule.
        if(titleActivity!=null && (titleActivity.contains("NFL")))
        {
        	requestUrl="https://api.scores.example/AppUser/schedule_nfl/1.0.json";
        }
        else if(titleActivity!=null && (titleActivity.contains("NBA")))
        {
        	requestUrl="https://api.scores.example/AppUser/schedule_nba/1.0.json";
        }
        else if(titleActivity!=null && (titleActivity.contains("MLB")))
        {
        	requestUrl="https://api.scores.example/AppUser/schedule_mlb/1.0.json";
        }
        else
        {
        	requestUrl="https://api.scores.example/AppUser/schedule_myteams/1.0/"+ userId +"/-1.json";
        }
    }
    
    setContentView(R.layout.activity_scores);
    
    final Toolbar actionBarScores = (Toolbar) findViewById(R.id.toolbar);
	setSupportActionBar(actionBarScores);
	
	final View customViewToolbar =getLayoutInflater().inflate(R.layout.action_bar_back_title, actionBarScores,false);
	actionBarScores.addView(customViewToolbar);
	
	final TextViewWithFont menuTitle=(TextViewWithFont) findViewById(R.id.menuTitle);
    menuTitle.setText(titleActivity);
    final TextViewWithFont closeButton=(TextViewWithFont) findViewById(R.id.ic_back_pressed);
    
    // Closing finishes with the same slide-out animation that onBackPressed uses.
    closeButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				FantasyScoresActivity.this.finish();
				FantasyScoresActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
			}
		});
    
    final View parentDelegateView=(View) closeButton.getParent();
    parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, closeButton));
    
    this.titles=new ArrayList<String>();
    
    indicator = (TabPageIndicatorMain) findViewById(R.id.indicator);
    pager = (ViewPager) findViewById(R.id.pager);
    // A limit of 3 pages on each side keeps every tab alive, since createTabs never makes more
    // than three.
    pager.setOffscreenPageLimit(3);
    
    adapter = new TabFragmentScoresAdapter(getSupportFragmentManager());
    pager.setAdapter(adapter);
    indicator.setViewPager(pager);
    
    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			// Titles stay empty until the first successful load, and titles.get would throw on an
			// empty list.
			if(adapter!=null && !titles.isEmpty())
        	{
        		sendToGAnalyticsScreenName(position);
        	}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	});
  }
  
  /**
   * Sends the screen name of the tab at the given position to Google Analytics
   * @param index position of the tab
   */
  private void sendToGAnalyticsScreenName(int index)
  {
  	// The pager position indexes titles directly because the adapter builds its pages in titles
  	// order.
  	final String titlePage=this.titles.get(index);
  	
  	if(titlePage.equalsIgnoreCase(TITLE_LIVE_MATCHES))
  	{
  		// The screen name uses the globally set team name, lowercased with spaces turned into
  		// hyphens, e.g. "New York Jets" becomes "new-york-jets".
  		SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameScoresFantasyTeam(EnumScoresTabs.today.name(),
  				AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));
  	}
  	else if(titlePage.equalsIgnoreCase(TITLE_COMPLETED_MATCHES))
  	{
  		SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameScoresFantasyTeam(EnumScoresTabs.last.name(),
  				AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));
  	}
  	else if(titlePage.equalsIgnoreCase(TITLE_UPCOMING_GAMES))
  	{
  		SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameScoresFantasyTeam(EnumScoresTabs.next.name(),
  				AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));
  	}
  }
  
  @Override
  public void onBackPressed() {
	 super.onBackPressed();
	 FantasyScoresActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saving the lists lets a rotated screen rebuild its tabs from them instead of fetching again.
    outState.putString(ARG_DATA_USERID, userId);
    outState.putParcelableArrayList(ARG_DATA_LIVE_MATCHES, liveMatches);
    outState.putParcelableArrayList(ARG_DATA_UPCOMING_MATCHES, upcomingMatches);
    outState.putParcelableArrayList(ARG_DATA_COMPLETED_MATCHES, completedMatches);
    outState.putBoolean(ARG_DATA_REGISTER_INIT_TRACKER, isFirstScreenRegistered);
    outState.putString(ARG_DATA_TITLE_ACTIVITY, titleActivity);
    outState.putString(ARG_DATA_REQUEST_URL, requestUrl);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // add empty view
    if (dataView == null) {
        dataView = findViewById(R.id.container);
    }
    if (panel_control == null) {
        panel_control = findViewById(R.id.emptyData);
    }
    if (progressBar == null) {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
    }
    if (txt_no_results == null) {
        txt_no_results = (TextView) findViewById(R.id.no_results);
        txt_no_results.setVisibility(View.GONE);
    }
    if (btn_no_connect == null) {
        btn_no_connect = (Button) findViewById(R.id.no_connect);
        btn_no_connect.setVisibility(View.GONE);
        btn_no_connect.setOnClickListener(this);
    }
    // All lists empty means a fresh start or a previous load that found nothing, so the schedule
    // is fetched. Otherwise the task runs with isDataLoaded true, which skips the network and only
    // rebuilds the tabs from the current lists.
    if (liveMatches.isEmpty() && upcomingMatches.isEmpty() && completedMatches.isEmpty()) {
        SyncScores syncScoresTask = new SyncScores();
        syncScoresTask.execute(requestUrl);
    } else {
        SyncScores syncScoresTask = new SyncScores(true);
        syncScoresTask.execute();
    }
  }

  //**************************CLASSES*************************//
  
  private class SyncScores extends AsyncTask<String, Void, Void> {
      /**
       * When true, doInBackground does no work and onPostExecute keeps the activity's current
       * lists.
       */
      boolean isDataLoaded = false;
      /**
       * Cleared by any exception during the fetch, which makes onPostExecute show the retry
       * button.
       */
      boolean isConnected = true;
      ArrayList<Match> resLive, resUpcoming, resCompleted;

      public SyncScores(boolean isDataLoaded) {
          this.isDataLoaded = isDataLoaded;
      }

      public SyncScores() {
          super();
      }

      @Override
      protected Void doInBackground(String... urls) {
          boolean isDataLoaded = this.isDataLoaded;
          try {
              if (!isDataLoaded) {
                  // urls[0] is read only when fetching; the redraw-only task is executed with no
                  // arguments.
                  String url = urls[0];
                  RestTemplate restTemplate = new RestTemplate();
                  // The Gson converter lets the JSON response be parsed into RestData.
                  restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                  RestData res = restTemplate.getForObject(url, RestData.class);
                  Match[] arrLives = res.getResult().getLive();
                  Match[] arrUpcomings = res.getResult().getUpcoming();
                  Match[] arrCompleted = res.getResult().getCompleted();
                  // Null or empty arrays become empty lists, so the later isEmpty checks never
                  // meet null.
                  if (arrLives != null && arrLives.length > 0) {
                      resLive = new ArrayList<>(Arrays.asList(arrLives));
                  } else {
                      resLive = new ArrayList<>();
                  }
                  if (arrUpcomings != null && arrUpcomings.length > 0) {
                      resUpcoming = new ArrayList<>(Arrays.asList(arrUpcomings));
                  } else {
                      resUpcoming = new ArrayList<>();
                  }
                  if (arrCompleted != null && arrCompleted.length > 0) {
                      resCompleted = new ArrayList<>(Arrays.asList(arrCompleted));
                  } else {
                      resCompleted = new ArrayList<>();
                  }
              }
          }catch(ResourceAccessException e)
          {
        	  e.printStackTrace();

        	  resLive = new ArrayList<>();
              resUpcoming = new ArrayList<>();
              resCompleted = new ArrayList<>();
        	  this.isConnected=false;
          }
          catch (Exception e) {
              resLive = new ArrayList<>();
              resUpcoming = new ArrayList<>();
              resCompleted = new ArrayList<>();
              this.isConnected=false;
              e.printStackTrace();
          }
          return null;
      }

     @Override
     protected void onPreExecute() {
         super.onPreExecute();
         // While loading, the content is hidden and the panel shows only the progress bar.
         if (dataView != null) {
             dataView.setVisibility(View.INVISIBLE);
         }
         if (panel_control != null) {
             panel_control.setVisibility(View.VISIBLE);
         }
         if (btn_no_connect != null) {
             btn_no_connect.setVisibility(View.GONE);
         }
         if (txt_no_results != null) {
             txt_no_results.setVisibility(View.GONE);
         }
         if (progressBar != null) {
             progressBar.setVisibility(View.VISIBLE);
         }
     }

      @Override
      protected void onPostExecute(Void result) {
          // Only a real fetch replaces the lists, and it replaces them even after a failure, so a
          // failed refresh leaves all three empty.
          if (!isDataLoaded) {
              liveMatches = resLive;
              upcomingMatches = resUpcoming;
              completedMatches = resCompleted;
          }
          try {
              progressBar.setVisibility(View.GONE);
              // The outcomes are checked in priority order: failure shows the retry button, a
              // successful but empty schedule shows the no-results text, and anything else shows
              // the tabs. Exceptions from this block are swallowed.
              if (!isConnected) {
                  dataView.setVisibility(View.INVISIBLE);
                  panel_control.setVisibility(View.VISIBLE);
                  btn_no_connect.setVisibility(View.VISIBLE);
              } else if (liveMatches.isEmpty() && upcomingMatches.isEmpty() && completedMatches.isEmpty()) {
                  dataView.setVisibility(View.INVISIBLE);
                  panel_control.setVisibility(View.VISIBLE);
                  txt_no_results.setVisibility(View.VISIBLE);
              } else {
                  panel_control.setVisibility(View.GONE);
                  dataView.setVisibility(View.VISIBLE);
                  createTabs();
              }
          } catch (Exception e) {
          }
      }
  }
  
  //******************DELEGATE METHOD ***********************//
  
  @Override
  public void onClick(View v) {
      // Retry always does a full network fetch.
      if (v.getId() == R.id.no_connect) {
      SyncScores syncScoresTask = new SyncScores();
      syncScoresTask.execute(requestUrl);
      }
  }

  //**********************DELEGATE METHODS FRAGMENTS*****************//
  @Override
  public void onRefreshScores(final SwipeRefreshLayout swipe) {
        // The Handler is created on the UI thread, so the delayed run also executes there. After 5
        // seconds it starts a new fetch and stops the swipe spinner straight away rather than when
        // the fetch ends.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncScores syncScoresTask = new SyncScores();
                syncScoresTask.execute(requestUrl);
                if (swipe != null) {
                    swipe.setRefreshing(false);
                }
            }
        }, 5000L);
  }
  
  //******************************UTILITY METHODS ***************************//
  public void createTabs() {
      if (indicator != null && pager != null && adapter != null) {
        titles.clear();
        // Tab order is live, completed, upcoming, and an empty list gets no tab. For example, with
        // only completed and upcoming matches, titles becomes ["LAST GAME", "NEXT GAMES"] and the
        // pager has 2 pages.
        if (!liveMatches.isEmpty()) {
            titles.add(TITLE_LIVE_MATCHES);
        }
        if (!completedMatches.isEmpty()) {
            titles.add(TITLE_COMPLETED_MATCHES);
        }
        if (!upcomingMatches.isEmpty()) {
            titles.add(TITLE_UPCOMING_GAMES);
        }
        // The adapter is notified before the indicator so the indicator reads the rebuilt page
        // titles.
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        
        //TO MAKE A SAFE INITIAL TRACKER RECORD
        if(!isFirstScreenRegistered && titles.size()>0)
        {
    		isFirstScreenRegistered=true;
    		sendToGAnalyticsScreenName(this.pager.getCurrentItem());
        }
      }   
  }
  
  /**
   * ADAPTER
   */
  
  // TAB FRAGMENT
  class TabFragmentScoresAdapter extends FragmentStatePagerAdapter {
    FragmentManager fm;

    public TabFragmentScoresAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty string is returned when there are no titles.
        return titles == null || titles.size() == 0 ? "" : titles.get(position);
    }

    @Override
    public Fragment getItem(int index) {
      // Stays null only for a title outside the three constants, which createTabs never adds.
      Fragment fragment = null;

      if (titles.get(index).equalsIgnoreCase(TITLE_LIVE_MATCHES)) {
          fragment = TabFragmentScores.newInstance(TITLE_LIVE_MATCHES, liveMatches);
      } else if (titles.get(index).equalsIgnoreCase(TITLE_COMPLETED_MATCHES)) {
          fragment = TabFragmentScores.newInstance(TITLE_COMPLETED_MATCHES, completedMatches);
      } else if (titles.get(index).equalsIgnoreCase(TITLE_UPCOMING_GAMES)) {
          fragment = TabFragmentScores.newInstance(TITLE_UPCOMING_GAMES, upcomingMatches);
      }
      return fragment;
  }

    @Override
    public int getCount() {
        return titles.size();
    }

      @Override
      public int getItemPosition(Object object) {
          // POSITION_NONE makes the pager drop and recreate every fragment on each
          // notifyDataSetChanged, so tabs pick up the newly assigned lists and a changed tab set.
          return POSITION_NONE;
      }
  }
}
