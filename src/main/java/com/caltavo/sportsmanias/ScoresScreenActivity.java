/*
 * Loads the user's match schedule from a JSON endpoint in a background task and splits it into
 * today, completed and upcoming lists. The three lists, the user id and a first-screen flag live
 * in activity fields and are saved across recreation. onResume either fetches again or, when any
 * list already holds data, redraws from the lists it has. After a fetch the screen shows a retry
 * button, a no-results message or the tabs. Tabs are built only for lists that hold matches, and
 * each shown tab is reported to analytics under a name built from its title and the selected team.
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
import com.caltavo.sportsmanias.Models.User;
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

public class ScoresScreenActivity extends AppCompatActivity implements View.OnClickListener, TabFragmentScores.OnListenerScores 
{
	/**
	 * Bundle keys for the state saved in onSaveInstanceState and read back in onCreate.
	 */
	private final String ARG_DATA_LIVE_MATCHES 		= "data_live_matches";
	private final String ARG_DATA_UPCOMING_MATCHES  = "data_upcoming_matches";
	private final String ARG_DATA_COMPLETED_MATCHES = "data_completed_matches";
	private static final String ARG_DATA_REGISTER_INIT_TRACKER	= "init_tracker_screenname";
	
	private final String ARG_DATA_USERID    	    = "data_user_id";
	
	/**
	 * The visible tab labels. They double as the keys that createTabs, getItem and
	 * sendToGAnalyticsScreenName compare with equalsIgnoreCase to tell which list a page shows.
	 */
	private final String TITLE_LIVE_MATCHES 		= "TODAY";
	private final String TITLE_UPCOMING_GAMES 		= "NEXT GAMES";
	private final String TITLE_COMPLETED_MATCHES    = "LAST GAME";
	
	/**
	 * SyncScores replaces these on a background thread, and createTabs and the adapter read them
	 * on the UI thread. None of them is ever set to null, so the isEmpty checks elsewhere rely on
	 * that.
	 */
	ArrayList<Match>   liveMatches;
	ArrayList<Match>   upcomingMatches;
	ArrayList<Match>   completedMatches;
	
	String userId;
	
	ArrayList<String>titles;
	private TabFragmentScoresAdapter              		adapter;
	
	View   			    dataView;
	ProgressBar   		    progressBar;
	Button 				    btn_no_connect;
	TextView   			    txt_no_results;
	View   				    panel_control;
	
	TabPageIndicatorMain   indicator;
	ViewPager			   pager;
	
	/**
	 * onPageSelected does not fire for the page shown first, so createTabs reports that page once
	 * and sets this flag. Saving the flag stops a rotation from reporting the page again.
	 */
	private boolean isFirstScreenRegistered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// On recreation the lists come back from the bundle, so onResume can redraw without a
		// network call. Match must be Parcelable for this to compile.
		if (savedInstanceState != null)
		{
			this.userId 		  = savedInstanceState.getString  (ARG_DATA_USERID);
			this.liveMatches 	  = savedInstanceState.getParcelableArrayList(ARG_DATA_LIVE_MATCHES);
			this.upcomingMatches  = savedInstanceState.getParcelableArrayList(ARG_DATA_UPCOMING_MATCHES);
			this.completedMatches = savedInstanceState.getParcelableArrayList(ARG_DATA_COMPLETED_MATCHES);
			this.isFirstScreenRegistered = savedInstanceState.getBoolean(ARG_DATA_REGISTER_INIT_TRACKER);
		}else{
			
			// Prefers the user held by the application and falls back to the user stored in the
			// database when that is null.
			User user = SportsmaniasApplication.getInstance().getUser_2();
			
			if(user != null)
				this.userId = user.getUserId();
			else
				this.userId = SportsmaniasApplication.getInstance().getDbUser().getStrUserId();
			
			this.liveMatches 	  = new ArrayList<>();
			this.upcomingMatches  = new ArrayList<>();
			this.completedMatches = new ArrayList<>();
			this.isFirstScreenRegistered = false;
		}
		
		setContentView(R.layout.activity_scores);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
		toolbar.addView(customViewToolbar);
		
		TextViewWithFont myTeamsTitle   = (TextViewWithFont) findViewById(R.id.menuTitle);
		myTeamsTitle.setText("MY SCORES");
		
		TextViewWithFont closeButton = (TextViewWithFont)	findViewById(R.id.ic_back_pressed);
		
		closeButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
			}
		});
		
		View parentDelegateView = (View) closeButton.getParent();
		parentDelegateView.post( new RunnableGeneralTouch(parentDelegateView,closeButton) );
		
		titles = new  ArrayList<String>();
		indicator = (TabPageIndicatorMain)findViewById(R.id.indicator);
		pager = (ViewPager)findViewById(R.id.pager);
		
		// Keeps up to three pages alive on each side of the current one. With at most three tabs,
		// every tab fragment stays created while the user swipes.
		pager.setOffscreenPageLimit(3);
		adapter = new TabFragmentScoresAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// The titles check keeps titles.get from failing if a page change arrives before
			// createTabs has filled the list.
			@Override
			public void onPageSelected(int position)
			{
				// Google Analytics tracking of the selected tab
				   if(adapter != null && !titles.isEmpty())
				   {
					   sendToGAnalyticsScreenName(position);
						
				   }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The lists must be saved here, because a fresh onCreate without a bundle starts them
		// empty, which makes onResume fetch again.
		outState.putString(ARG_DATA_USERID, this.userId);
		outState.putParcelableArrayList(ARG_DATA_LIVE_MATCHES, this.liveMatches);
		outState.putParcelableArrayList(ARG_DATA_UPCOMING_MATCHES, this.upcomingMatches);
		outState.putParcelableArrayList(ARG_DATA_COMPLETED_MATCHES, this.completedMatches);
		outState.putBoolean(ARG_DATA_REGISTER_INIT_TRACKER, this.isFirstScreenRegistered);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Views are looked up only once, the first time onResume runs. Later onResume calls reuse
		// them, so the initial visibility set here is applied only once.
		if(this.dataView == null)
			this.dataView = findViewById(R.id.container);
		
		if(this.panel_control == null)
			this.panel_control = findViewById(R.id.emptyData);
		
		if(this.progressBar == null){
			
			this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
			this.progressBar.setVisibility(View.VISIBLE);
		}
		
		if(this.txt_no_results == null){
			
			this.txt_no_results = (TextView) findViewById(R.id.no_results);
			this.txt_no_results.setVisibility(View.GONE);
		}
		
		if(this.btn_no_connect == null){
			
			this.btn_no_connect = (Button) findViewById(R.id.no_connect);
			this.btn_no_connect.setVisibility(View.GONE);
			this.btn_no_connect.setOnClickListener(this);
		}
		
		// Having all three lists empty is the only cue for a network fetch. A new activity, or a
		// saved one whose last fetch failed or returned nothing, loads again, and the user id
		// fills the path of the request.
		if(this.liveMatches.isEmpty()
				&& this.upcomingMatches.isEmpty()
					&& this.completedMatches.isEmpty()){
			
			String url = String.format("https://www.scores-app.example/AppUser/schedule_myteams/1.0/%s/-1.json", 
	    			 this.userId); 
	    	
			new SyncScores().execute(url);
			
		}else{
			// Passing true makes doInBackground skip the network, so the task only runs
			// onPreExecute and onPostExecute to rebuild the screen from the lists it already
			// holds.
			new SyncScores(true).execute();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The retry button shown after a failed fetch loads the same URL again.
		if(v.getId() == R.id.no_connect)
		{
			String url = String.format("https://www.scores-app.example/AppUser/schedule_myteams/1.0/%s/-1.json", 
	    			 this.userId);
			new SyncScores().execute(url);
		}
	}
	
	@Override
	public void onRefreshScores(SwipeRefreshLayout swipe)
	{
		// The fetch starts after a 5000 ms delay. The swipe spinner is cleared as soon as the task
		// starts, not when it finishes.
		new Handler().postDelayed(new Runnable() {
            @Override public void run() 
            {
            	String url = String.format("https://www.scores-app.example/AppUser/schedule_myteams/1.0/%s/-1.json", 
		    			 userId);
		    	new SyncScores().execute(url);
            	
            	if(swipe != null)
            		swipe.setRefreshing(false);
            }
        }, 5000);
		
		
	}
	
	/**
	 * Rebuilds the tab titles from whichever lists hold matches and tells the adapter and
	 * indicator to redraw. It does nothing if the views or the adapter are not yet set up.
	 */
	public void createTabs(){
		
		  if(indicator != null && 
		   	     pager != null && 
		   	     	adapter != null){
		   	    	
			   	    titles.clear();
			   	    
			   	    // Tab order is always today, last game, next games, skipping empty lists. For
			   	    // example, if the live list is empty and the other two are not, titles become
			   	    // ["LAST GAME", "NEXT GAMES"], and page 0 shows completed matches.
			   	    if(!liveMatches.isEmpty())
						titles.add(TITLE_LIVE_MATCHES);
					
					if(!completedMatches.isEmpty())
						titles.add(TITLE_COMPLETED_MATCHES);
					
					if(!upcomingMatches.isEmpty())
						titles.add(TITLE_UPCOMING_GAMES);
					
					adapter.notifyDataSetChanged();
					indicator.notifyDataSetChanged();
					
					// Reports the page the pager is on only for the first build that yields any
					// tab, since later page changes are reported by onPageSelected.
					if(!isFirstScreenRegistered && titles.size() > 0)
					{
						isFirstScreenRegistered = true;
						sendToGAnalyticsScreenName(pager.getCurrentItem());
					}
		   	     }
	}
	
	private void sendToGAnalyticsScreenName(int position)
	{
		   // position must be a valid index into titles; the callers guard this by checking that
		   // titles is not empty.
		   String title = titles.get(position);
		   String tabname = "";
		   
		   if(title.equalsIgnoreCase( TITLE_LIVE_MATCHES ))
		   	tabname = EnumScoresTabs.today.name();
		   
		   else if(title.equalsIgnoreCase( TITLE_COMPLETED_MATCHES ))
		   	tabname = EnumScoresTabs.last.name();
		   
		   else if(title.equalsIgnoreCase( TITLE_UPCOMING_GAMES ))
		   	tabname = EnumScoresTabs.next.name();
		   
		   String screenName;
		   
		   // A team id of "-1" selects the user's own scores name. Otherwise the team name is
		   // lowercased with spaces turned into hyphens, so "Red Sox" becomes "red-sox".
		   if(AppGlobalSettings.getInstance().getTeam_Id().equalsIgnoreCase("-1"))
			   screenName = AnalyticsAppScreens.getScreenNameMyScores(tabname);
		   else
			   screenName = AnalyticsAppScreens.getScreenNameScores(tabname,
					   AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
		   
		   
		   SportsmaniasApplication.createScreenTracker(screenName);
		   
	}
	
	class TabFragmentScoresAdapter extends FragmentStatePagerAdapter
	{
		FragmentManager fm;
		
		public TabFragmentScoresAdapter(FragmentManager fm) 
		{
			super(fm);
			
			this.fm = fm;
			
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Returns an empty label when titles is null or empty, instead of reading a missing
			// entry.
			return  titles == null || titles.size() == 0 ? "" : titles.get(position);
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			// Maps a page to its list by title, not by position, because the positions shift as
			// empty lists are left out.
			return titles.get(position).equalsIgnoreCase(TITLE_LIVE_MATCHES) ? 
					TabFragmentScores.newInstance(TITLE_LIVE_MATCHES,liveMatches) : 
					  titles.get(position).equalsIgnoreCase(TITLE_COMPLETED_MATCHES) ?
						 TabFragmentScores.newInstance(TITLE_COMPLETED_MATCHES,completedMatches):
						    titles.get(position).equalsIgnoreCase(TITLE_UPCOMING_GAMES) ?
						      TabFragmentScores.newInstance(TITLE_UPCOMING_GAMES,upcomingMatches): null;
		}

		@Override
		public int getCount() 
		{
			return titles.size();
		}
		
		@Override
	    public int getItemPosition(Object object) 
		{
	        // POSITION_NONE makes notifyDataSetChanged throw away and recreate every page. Without
	        // it, a page kept from before could go on showing the wrong list after the titles
	        // shift.
	        return POSITION_NONE;
	    }
		
	}
	
	/**
	 * Fetches and parses the schedule off the UI thread and then sets what is visible. isConnected
	 * turns false on any failure, and onPostExecute reads it to pick the retry state.
	 */
	private class SyncScores extends AsyncTask<String, Void, Void>
	{
		 boolean isDataLoaded = false;
		 boolean isConnected  = true;
		 
		 public SyncScores(boolean isDataLoaded)
		 {
			 this.isDataLoaded = isDataLoaded;
		 }
		 
		 public SyncScores()
		 {
			 this(false);
		 }
		 
		@Override
		protected Void doInBackground(String... urls) 
		{
			// When the task was built with true, this skips the request, and the lists and
			// isConnected keep their current values.
			boolean isDataLoaded = this.isDataLoaded;
			
			try
			{
				if(!isDataLoaded)
				{
					
					String url = urls[0];
				   	 
					RestTemplate restTemplate = new RestTemplate();
				    restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
				    // Gson converts the response into RestData. A null response or result throws
				    // here and is handled by the general catch below.
				    RestData res = restTemplate.getForObject(url, RestData.class);
				    Match[] arrLives 	   = res.getResult().getLive();
				    Match[] arrUpcomings 	   = res.getResult().getUpcoming();
				    Match[] arrCompleted =res.getResult().getCompleted();
					
					// A null or empty array becomes an empty list, so none of the lists is ever
					// null.
					if(arrLives != null && arrLives.length > 0)
						liveMatches = new ArrayList<Match>(Arrays.asList(arrLives)); 
					else
						liveMatches = new ArrayList<Match>(); 
					
					if(arrUpcomings != null && arrUpcomings.length > 0)
						upcomingMatches = new ArrayList<Match>(Arrays.asList(arrUpcomings));	
					else
						upcomingMatches = new ArrayList<Match>(); 
					
					
					if(arrCompleted != null && arrCompleted.length > 0)
						completedMatches = new ArrayList<Match>(Arrays.asList(arrCompleted));	
					else
						completedMatches = new ArrayList<Match>(); 
					
				}
				
			}catch(ResourceAccessException ex){
				
				   // A ResourceAccessException comes from RestTemplate when the request fails at
				   // the I/O level. All lists are cleared so the screen shows the retry button and
				   // not stale data.
				   ex.printStackTrace();
				   liveMatches 	    = new ArrayList<Match>();  
				   upcomingMatches  = new ArrayList<Match>();  
				   completedMatches = new ArrayList<Match>();
				   isConnected = false;
				   
			}catch(Exception ex){
				
				// Any other failure, such as a parse error or a null result, is treated the same
				// as lost connectivity.
				liveMatches 	  = new ArrayList<Match>();  
				upcomingMatches   = new ArrayList<Match>();  
				completedMatches  = new ArrayList<Match>(); 
				isConnected = false;
				ex.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// While loading, the tab area is hidden and the panel shows only the progress bar. Any
			// earlier retry button or no-results text is hidden.
			if(dataView != null)
				dataView.setVisibility(View.INVISIBLE);
			
			if(panel_control != null)
				panel_control.setVisibility(View.VISIBLE);
			
			if(btn_no_connect != null)
				btn_no_connect.setVisibility(View.GONE);
			
			if(txt_no_results != null)
				txt_no_results.setVisibility(View.GONE);
			
			if(progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			
			try
			{
				// There are three outcomes: a failure shows the retry button, a fetch with all
				// lists empty shows the no-results text, and any data shows the tabs. Any
				// exception here is caught and ignored.
				progressBar.setVisibility(View.GONE);
				
				if(!isConnected)
				{
					dataView.setVisibility(View.INVISIBLE);
					panel_control.setVisibility(View.VISIBLE);
					btn_no_connect.setVisibility(View.VISIBLE);
				}
				else if(liveMatches.isEmpty()
						&& upcomingMatches.isEmpty()
							&& completedMatches.isEmpty())
				{
					
					dataView.setVisibility(View.INVISIBLE);
					panel_control.setVisibility(View.VISIBLE);
					txt_no_results.setVisibility(View.VISIBLE);
				}
				else{
					
					panel_control.setVisibility(View.GONE);
					dataView.setVisibility(View.VISIBLE);
					// Tabs are rebuilt only once data is present, so the pager never gets an empty
					// titles list from this path.
					createTabs();
				}
				
			}catch(Exception ex){}
			
		}
	}
	
}
