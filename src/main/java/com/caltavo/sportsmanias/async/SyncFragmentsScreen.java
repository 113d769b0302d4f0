/*
 * Loads the first page of a team's feed for a user in one GET request and splits it into articles,
 * tweets, videos, past and upcoming matches and reporters. On the UI thread it then builds a tab
 * adapter of card fragments and sets up the score bar for one of three layouts: the my-teams view
 * (team id "-1"), a fantasy team, or a regular team page. doInBackground fills the data fields and
 * the isConnected flag, and onPostExecute only reads them, so every branch of doInBackground
 * leaves the lists and arrays non-null. ListTabsNames decides which tabs may be created, and
 * deepView and isOpenRumor choose the tab shown first.
 */
package com.caltavo.sportsmanias.async;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.Reporters;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Rumor;
import com.caltavo.sportsmanias.adapters.fragments.TabFragmentAdapter;
import com.caltavo.sportsmanias.adapters.list.MyTeamsScoresAdapter;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.enums.EnumRequestVersion;
import com.caltavo.sportsmanias.fragments.CardFragmentArticle;
import com.caltavo.sportsmanias.fragments.CardFragmentRumor;
import com.caltavo.sportsmanias.fragments.CardFragmentVideo;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.viewpagerindicator.TabPageIndicator;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncFragmentsScreen extends AsyncTask<Void, Void, Void> {

	MainActivity activity;
	String userId;
	String teamId;
	/**
	 * Keys of the tabs this screen may show; it also drives the standings and schedule buttons.
	 */
	public ArrayList<String> ListTabsNames;
	ViewPager viewPager;
	TabPageIndicator mIndicator;

	ArrayList<Feed> dataArticles;
	ArrayList<Feed> dataTweets;
	ArrayList<Feed> dataVideos;
	Match [] dataLastSchedules;
	Match [] dataNextSchedules;
	/**
	 * Past matches followed by upcoming ones, fed to the my-teams score list.
	 */
	Match [] allMatchs;


	boolean isOpenRumor;
	ArrayList<Reporters> listReporters;
	/**
	 * Starts true and is cleared only when the request throws; onPostExecute uses it to choose the
	 * offline tab set.
	 */
	boolean isConnected;

	View container_scores_bar_myteams;
	View container_scores_bar_team_page;
	View container_scores_bar_team_page_fantasy;
	
	HListView myTeamsScoresListView;
	
	View teampage_score_bar_btn_schedules;
	View teampage_score_bar_btn_standing;
		
	TextViewWithFont textButtonFantasyViewScores;

	String leagueId;
	boolean isFantasy;
	/**
	 * Optional tab or panel requested from outside; aliases are rewritten to tab keys in
	 * onPostExecute.
	 */
	String deepView;

	public SyncFragmentsScreen(MainActivity activity,String userId,String teamId,String leagueId,ArrayList<String> ListTabsNames,ViewPager viewPager,TabPageIndicator indicator,
			View container_scores_bar_myteams,
			View container_scores_bar_team_page,
			View container_scores_bar_team_page_fantasy,
			HListView myTeamsScoresListView,
			TextViewWithFont textButtonFantasyViewScores,
			boolean isOpenRumor,boolean isFantasy,String deepView,TextViewWithFont teampage_score_bar_btn_schedules,TextViewWithFont teampage_score_bar_btn_standing){
		this.activity = activity;
		this.userId = userId;
		this.teamId = teamId;
		this.ListTabsNames = ListTabsNames;
		this.viewPager = viewPager;
		this.myTeamsScoresListView = myTeamsScoresListView ;
		this.mIndicator = indicator;
		this.isOpenRumor = isOpenRumor;
		this.listReporters = new ArrayList<Reporters>();
		this.isConnected = true;
		this.container_scores_bar_myteams = container_scores_bar_myteams;
		this.container_scores_bar_team_page = container_scores_bar_team_page;
		this.container_scores_bar_team_page_fantasy = container_scores_bar_team_page_fantasy;
		this.teampage_score_bar_btn_schedules = teampage_score_bar_btn_schedules;
		this.teampage_score_bar_btn_standing = teampage_score_bar_btn_standing;
		this.textButtonFantasyViewScores = textButtonFantasyViewScores;
		this.leagueId = leagueId;
		this.isFantasy = isFantasy;
		this.deepView = deepView;
	}


	@Override
	protected Void doInBackground(Void... params) {

		RestTemplate restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

		// Produces ".../tweets_feed_load_first/<version key>/<userId>/<teamId>.json".
		String urlFirstLoad = String.format("https://www.sportsmanias.com/AppUser/tweets_feed_load_first/%s/%s/%s.json", EnumRequestVersion.VER1_5.getKey(),userId, teamId );

		try {
			// A null response makes the next line throw a RuntimeException, which lands in the
			// catch below.
			RestData res = restTemplate.getForObject(urlFirstLoad,  RestData.class);

			if(res.getResult() != null ) {

				Feed [] feeds = res.getResult().getFeed();
				Feed [] tweets = res.getResult().getTweets();
				Feed [] videos = res.getResult().getVideos();
				Rumor [] rumors = res.getResult().getRumors();
				Match[] lastSchedules = res.getResult().getLastSchedule();
				Match[] nextSchedules = res.getResult().getNextSchedule();
				Reporters [] reporters = res.getResult().getReporters();

				// Rumors count here only to decide whether anything arrived; they are not kept,
				// and the rumors tab is always built with an empty list.
				if((feeds == null || feeds.length == 0) && (tweets == null || tweets.length == 0) && (videos == null || videos.length == 0) && (rumors == null || rumors.length == 0)) {
					activity.showConnectionStatus(MainActivity.ConnectionStatus.NotDataRetrieve);
					dataArticles = new ArrayList<Feed>();
					dataTweets = new ArrayList<Feed>();
					dataVideos = new ArrayList<Feed>();
					dataLastSchedules = new Match[0];
					dataNextSchedules = new Match[0];
					allMatchs = new Match[0];
				} else { 
					if(feeds != null && feeds.length > 0){
						// Items are flagged as first-view in place before being copied into the
						// list.
						initFeeds(feeds);
						dataArticles = new ArrayList<Feed>(Arrays.asList(feeds));
					}else{
						dataArticles = new ArrayList<Feed>();
					}
					if(tweets != null && tweets.length > 0){
						initFeeds(tweets);
						dataTweets = new ArrayList<Feed>(Arrays.asList(tweets));
					}else{
						dataTweets = new ArrayList<Feed>();
					}
					if(videos != null && videos.length > 0){
						initFeeds(videos);
						dataVideos = new ArrayList<Feed>(Arrays.asList(videos));
					}else{
						dataVideos = new ArrayList<Feed>();
					}
					if(lastSchedules != null && lastSchedules.length > 0){
						dataLastSchedules = lastSchedules;
					}else{
						dataLastSchedules = new Match[0];
					}

					if(nextSchedules != null && nextSchedules.length > 0){
						dataNextSchedules = nextSchedules;
					}else{
						dataNextSchedules = new Match[0];
					}
					// With no reporters, the empty list created in the constructor stays.
					if(reporters != null && reporters.length > 0) {
						listReporters = new ArrayList<Reporters>(Arrays.asList(reporters));
					}
					// Past matches come first: for example, 2 past and 3 upcoming give 5 entries,
					// with the past ones at indexes 0 and 1.
					allMatchs = (Match[]) ArrayUtils.addAll(dataLastSchedules, dataNextSchedules);
				}
			}else{
				// The response came back without a result, which is reported differently from an
				// empty result.
				activity.showConnectionStatus(MainActivity.ConnectionStatus.NotData);
				dataArticles = new ArrayList<Feed>();
				dataTweets = new ArrayList<Feed>();
				dataVideos = new ArrayList<Feed>();
				dataLastSchedules = new Match[0];
				dataNextSchedules = new Match[0];
				allMatchs = new Match[0];
				listReporters = new ArrayList<Reporters>();
			}
		} catch (RuntimeException e) {
			isConnected = false;
			dataArticles = new ArrayList<Feed>();
			dataTweets = new ArrayList<Feed>();
			dataVideos = new ArrayList<Feed>();
			dataLastSchedules = new Match[0];
			dataNextSchedules = new Match[0];
			allMatchs = new Match[0];
			listReporters = new ArrayList<Reporters>();
		}


		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			TabFragmentAdapter newAdapter = new TabFragmentAdapter(activity.getSupportFragmentManager());

			// Offline, the tweets, articles and videos tabs are always added, even when
			// ListTabsNames does not list them, and each receives isConnected as false.
			if(!isConnected) {
				String tag = EnumMainTabs.TWEETS.getKey();

				Fragment fragmentTweet = CardFragmentViewAll.newInstance(tag,userId,teamId,dataTweets,dataLastSchedules,dataNextSchedules,isConnected);
				addFragmentViewpager(newAdapter,tag,fragmentTweet);

				tag = EnumMainTabs.ARTICLES.getKey();						
				Fragment fragmentArticle = CardFragmentArticle.newInstance(tag,userId,teamId,dataArticles,dataLastSchedules,dataNextSchedules,isConnected);
				addFragmentViewpager(newAdapter,tag,fragmentArticle);

				tag = EnumMainTabs.VIDEOS.getKey();						
				Fragment fragmentVideos = CardFragmentVideo.newInstance(tag,userId,teamId,dataVideos,dataLastSchedules,dataNextSchedules,isConnected);
				addFragmentViewpager(newAdapter,tag,fragmentVideos);

			} else {
				// Online, a tab is added only when it is listed and has at least one item, so an
				// empty category gets no tab.
				if(isExistTab(EnumMainTabs.TWEETS.getKey())){
					if(dataTweets.size() > 0){
						String tag = EnumMainTabs.TWEETS.getKey();
						Fragment fragmentTweet = CardFragmentViewAll.newInstance(tag,userId,teamId,dataTweets,dataLastSchedules,dataNextSchedules,isConnected);
						addFragmentViewpager(newAdapter,tag,fragmentTweet);
					}
				}
				if(isExistTab(EnumMainTabs.ARTICLES.getKey())){
					if(dataArticles.size() > 0){
						String tag = EnumMainTabs.ARTICLES.getKey();						
						Fragment fragmentArticle = CardFragmentArticle.newInstance(tag,userId,teamId,dataArticles,dataLastSchedules,dataNextSchedules,isConnected);
						addFragmentViewpager(newAdapter,tag,fragmentArticle);
					}
				}
				if(isExistTab(EnumMainTabs.VIDEOS.getKey())){
					if(dataVideos.size() > 0){
						String tag = EnumMainTabs.VIDEOS.getKey();						
						Fragment fragmentVideos = CardFragmentVideo.newInstance(tag,userId,teamId,dataVideos,dataLastSchedules,dataNextSchedules,isConnected);
						addFragmentViewpager(newAdapter,tag,fragmentVideos);
					}
				}
			}

			// Added whenever it is listed, connected or not.
			if(isExistTab(EnumMainTabs.RUMORS.getKey())){
				String tag = EnumMainTabs.RUMORS.getKey();						
				Fragment fragmentRumors = CardFragmentRumor.newInstance(tag,userId,teamId,new ArrayList<Rumor>());
				addFragmentViewpager(newAdapter,tag,fragmentRumors);	
			}

			// Maps external names to tab keys; for example, "viewall" becomes the tweets key.
			// "headtohead" and unknown values pass through unchanged.
			if(deepView != null){
				if(!deepView.equalsIgnoreCase("headtohead")){
					if(deepView.equalsIgnoreCase("viewall")){
						deepView = EnumMainTabs.TWEETS.getKey();
					}else if(deepView.equalsIgnoreCase("rumors")){
						deepView = EnumMainTabs.RUMORS.getKey();
					}else if(deepView.equalsIgnoreCase("articles")){
						deepView = EnumMainTabs.ARTICLES.getKey();
					}else if(deepView.equalsIgnoreCase("videos")){
						deepView = EnumMainTabs.VIDEOS.getKey();
					}
				}
			}

			try {

				// "-1" selects the aggregated my-teams layout, which hides both team-page bars.
				if(teamId.equals("-1")) {

					container_scores_bar_team_page_fantasy.setVisibility(View.GONE);
					container_scores_bar_team_page.setVisibility(View.GONE);

					// The my-teams score bar appears only when at least one match exists.
					if(allMatchs != null && allMatchs.length > 0){
						container_scores_bar_myteams.setVisibility(View.VISIBLE);
						myTeamsScoresListView.setAdapter(new MyTeamsScoresAdapter(activity,allMatchs));
					} else {
						container_scores_bar_myteams.setVisibility(View.GONE);
					}

				} else if(isFantasy) {
					container_scores_bar_team_page.setVisibility(View.GONE);
					container_scores_bar_myteams.setVisibility(View.GONE);

					// A league matching none of the three checks keeps the button's current text.
					if(Leagues.isFantasyFootball(leagueId)) {
						textButtonFantasyViewScores.setText("NFL VIEW SCORES");
					} else if(Leagues.isFantasyBasket(leagueId)) {
						textButtonFantasyViewScores.setText("NBA VIEW SCORES");
					} else if(Leagues.isFantasyBaseball(leagueId)) {
						textButtonFantasyViewScores.setText("MLB SCORES");
					}

					container_scores_bar_team_page_fantasy.setVisibility(View.VISIBLE);

				} else {
					container_scores_bar_team_page.setVisibility(View.VISIBLE);
					container_scores_bar_myteams.setVisibility(View.GONE);
					container_scores_bar_team_page_fantasy.setVisibility(View.GONE);

					// Each button follows whether its tab is listed; a button passed as null is
					// left alone.
					if(teampage_score_bar_btn_standing != null && ListTabsNames.contains(EnumMainTabs.STANDINGS.getKey())){
						teampage_score_bar_btn_standing.setVisibility(View.VISIBLE);
					}else if(teampage_score_bar_btn_standing != null){
						teampage_score_bar_btn_standing.setVisibility(View.GONE);
					}

					if(teampage_score_bar_btn_schedules != null && ListTabsNames.contains( EnumMainTabs.SCHEDULE.getKey()) ){
						teampage_score_bar_btn_schedules.setVisibility(View.VISIBLE);
					}else if(teampage_score_bar_btn_schedules != null){
						teampage_score_bar_btn_schedules.setVisibility(View.GONE);
					}
				}

				activity.isMyTeamForTeamAdd(listReporters, teamId);
				// The adapter is attached before the indicator is notified, so that the indicator
				// rebuilds its tabs from the new pages.
				viewPager.setAdapter(newAdapter);
				mIndicator.notifyDataSetChanged();
				mIndicator.setVisibility(View.VISIBLE);	
				activity.onShowHideScoreBarView(true);
				mIndicator.requestLayout();

				// Runs before the deep-view selection, so a matching deepView overrides the rumors
				// tab.
				checkOpenRumor(newAdapter);

				if(deepView != null){
					if(isExistTab(deepView)){
						// The adapter returns -1 when no page has this tag.
						int index = newAdapter.isExistFragment(deepView);
						if(index != -1){
							if(mIndicator != null ){
								mIndicator.setCurrentItem(index);
							}
						}
					}
					// These two values are not rewritten above; they open the score panel instead
					// of selecting a tab.
					if(deepView.equalsIgnoreCase("standings") || deepView.equalsIgnoreCase("schedule")){
						activity.teampageScoresOpenClose( deepView);
					}
				}

				activity.showOrHideDialogLoadingTabs(View.GONE);
				// Analytics report the tab current after every selection above has been applied.
				activity.sendToGAnalyticsScreenName(viewPager.getCurrentItem());
				activity.trackEventScreenOnMixpanel(viewPager.getCurrentItem());

				// Stores the selected tab's title in the app-wide settings.
				AppGlobalSettings.getInstance().setLabelTabSelected( (String)viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem()) );

			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exact, case-sensitive match against the listed keys.
	 */
	public boolean isExistTab(String tabName){
		return ListTabsNames.contains(tabName);
	}

	public void addFragmentViewpager(TabFragmentAdapter mAdapter, String tag, Fragment f ){
		mAdapter.addTab(f, tag);
	}

	/**
	 * Changes the given Feed objects in place.
	 */
	public void initFeeds(Feed[] feeds) {
		for(Feed feed:feeds){
			feed.setIsFirstView(true);
		}
	}

	/**
	 * Selects the rumors tab only when it was requested and the adapter holds it.
	 */
	public void checkOpenRumor(TabFragmentAdapter mAdapter) {
		if(isOpenRumor) {
			int index = mAdapter.isExistFragment(EnumMainTabs.RUMORS.getKey());
			if(index != -1){
				if(mIndicator != null ){
					mIndicator.setCurrentItem(index);
				}
			}
		}
	}	
}
