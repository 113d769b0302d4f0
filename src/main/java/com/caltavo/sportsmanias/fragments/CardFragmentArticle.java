/*
 * Shows a feed of article cards in a RecyclerView. The feed starts from arguments packed by
 * newInstance and is held in mData; after every load, mData is re-pointed at the adapter's list.
 * Scrolling toward the end of the list runs SyncLoadMoreArticles in append mode, with the last
 * item as the cursor. A swipe refresh or a header tap runs it in prepend mode, with the first
 * item's created_at as the cursor. While the fragment is resumed, a Handler repeatedly runs
 * runnableCheckNews, whose SyncCheckNews task fetches a count of newer items and pushes it into
 * the adapter's header. The host activity must implement OnListenerScrollTabs, because scrolling
 * and refresh call it without null checks.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.CardListArticleAdapter2;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.util.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class CardFragmentArticle extends Fragment implements SwipeRefreshLayout.OnRefreshListener
,View.OnClickListener, OnListenerHeaderCards
{
	/**
	 * Bundle keys shared by newInstance and onCreate. Both must use the same strings, or values
	 * will not round-trip.
	 */
	private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentArticle:Content";
	private static final String ARG_PARAM_FEEDS_DATA = "article_feeds_data";
	private static final String ARG_PARAM_USER_ID = "userId";
	private static final String ARG_PARAM_TEAM_ID = "teamId";
	private static final String ARG_PARAM_NEW_TWEETS = "newTweets";
	private static final String ARG_PARAM_LAST_SCHEDULES = "lastSchedule'";
	private static final String ARG_PARAM_NEXT_SCHEDULES = "nextSchedule";
	private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";

	/**
	 * Toast text shown only when a load fails with ResourceAccessException.
	 */
	private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";

	private int beforeItemsLoad;
	/**
	 * A value of 1 selects a plain list in onCreateView; any other value selects a vertical
	 * staggered grid with that many spans.
	 */
	private int cards_num_cols;

	private RecyclerView mGridView;
	SwipeRefreshLayout swipeLayout;

	View emptyViewList;
	ProgressBar progressBar;
	TextView txt_no_results;
	Button btn_no_connect;

	/**
	 * First visible position at the previous scroll event; comparing the new position against it
	 * gives the scroll direction.
	 */
	private int mLastFirstVisibleItem;
	/**
	 * Set in onPreExecute of an append load and cleared in its onPostExecute, so scroll events
	 * during the load do not start another one.
	 */
	private boolean mHasRequestedMore;

	private CardListArticleAdapter2 mAdapter;

	/**
	 * Host activity, cast in onAttach. It receives tab and score bar visibility changes and
	 * refresh requests.
	 */
	public OnListenerScrollTabs mCallback;

	/**
	 * Tab key, set by newInstance and again in onCreate (default: the ARTICLES key).
	 * runnableCheckNews puts it into the check-news URL twice, once as-is and once lowercased.
	 */
	private String mContent = "???";

	private String userId;
	private String teamId;
	/**
	 * Count of newer items. It is seeded into the adapter in onActivityCreated and overwritten by
	 * every updateNewTweetsCount callback.
	 */
	private int new_tweets;

	/**
	 * Shared with the adapter, which is built on it. The cursor getters below read it, so it must
	 * track the adapter's current list.
	 */
	private ArrayList<Feed> mData;
	private Match[] lastSchedule;
	private Match[] nextSchedule;

	/**
	 * Connectivity flag fixed at creation. onResume shows the retry button when it is false and
	 * the no-results text when it is true.
	 */
	boolean isConnected;

	/**
	 * Last failure toast; it is cancelled before a new one is shown, so repeated failures do not
	 * queue up toasts.
	 */
	private Toast toast;

	/**
	 * Null schedules become empty arrays, so onCreate can copy them without a null check. The
	 * new-item count always starts at 0.
	 */
	public static CardFragmentArticle newInstance(String content,
												  String _userId,
												  String _teamId,
												  ArrayList<Feed> feeds,
												  Match[] lastSchedule,
												  Match[] nextSchedule,
												  boolean isConnected)
	{
		CardFragmentArticle fragment = new CardFragmentArticle();
		// Set directly as well as through arguments, so getmContent works even before onCreate
		// runs.
		fragment.mContent = content;
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_USER_ID, _userId);
		args.putString(ARG_PARAM_TEAM_ID, _teamId);
		args.putInt(ARG_PARAM_NEW_TWEETS, 0);
		args.putString(ARG_PARAM_KEY_CONTENT, content);
		args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, feeds);
		Match[] matchs;
		matchs = (nextSchedule == null ? new Match[0] : nextSchedule);
		args.putParcelableArray(ARG_PARAM_LAST_SCHEDULES, (lastSchedule == null ? new Match[0] : lastSchedule));
		args.putParcelableArray(ARG_PARAM_NEXT_SCHEDULES, matchs);
		args.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Throws a descriptive ClassCastException when the host does not implement
	 * OnListenerScrollTabs, instead of failing later inside a scroll callback.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnListenerScrollTabs) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnListenerScrollTabs");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments take precedence; the saved-state branch runs only when the fragment has no
		// arguments.
		if (getArguments() != null) {
			mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());

			userId = getArguments().getString(ARG_PARAM_USER_ID, "");
			teamId = getArguments().getString(ARG_PARAM_TEAM_ID, "");
			new_tweets = getArguments().getInt(ARG_PARAM_NEW_TWEETS, 0);

			mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);

			Parcelable[] parcel_lastSchedule = getArguments().getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
			// A Bundle hands back Parcelable[], so Arrays.copyOf with Match[].class builds a typed
			// Match[] array; casting the returned array directly may throw ClassCastException.
			lastSchedule = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);

			Parcelable[] parcel_nextSchedule = getArguments().getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
			nextSchedule = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

			isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED);

		} else if (savedInstanceState != null) {
			mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
			userId = savedInstanceState.getString(ARG_PARAM_USER_ID, "");
			teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID, "");
			new_tweets = savedInstanceState.getInt(ARG_PARAM_NEW_TWEETS, 0);

			mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);

			Parcelable[] parcel_lastSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
			lastSchedule = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);

			Parcelable[] parcel_nextSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
			nextSchedule = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

			isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED);
		}

		// Reset on each creation so the first scroll to the end can load more.
		mHasRequestedMore = false;

		beforeItemsLoad = getActivity().getResources().getInteger(R.integer.before_items_load);
		cards_num_cols = getActivity().getResources().getInteger(R.integer.card_num_columns);

		// Built once per fragment instance. This fragment is passed as the OnListenerHeaderCards
		// that receives header button and count callbacks.
		mAdapter = new CardListArticleAdapter2(getActivity(), mData, false, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_card_default, container, false);

		mGridView = (RecyclerView) rootView.findViewById(R.id.list);
		if (cards_num_cols == 1) {
			mGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
		} else {
			mGridView.setLayoutManager(new StaggeredGridLayoutManager(cards_num_cols, StaggeredGridLayoutManager.VERTICAL));
		}
		mGridView.setItemAnimator(new DefaultItemAnimator());

		mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				int pastVisiblesItems = 0;

				if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
					pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				} else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
					// The array length must equal the span count. Only the first span's first
					// visible position is used.
					int[] sta_cols = new int[cards_num_cols];
					pastVisiblesItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(sta_cols)[0];
				}

				// A rising first position means scrolling down, which hides the tabs and score
				// bar; a falling one shows them. An unchanged position leaves them as they are.
				if (pastVisiblesItems > mLastFirstVisibleItem) {
					mCallback.onShowHideTabs(false);
					mCallback.onShowHideScoreBarView(false);
				} else if (pastVisiblesItems < mLastFirstVisibleItem) {
					mCallback.onShowHideTabs(true);
					mCallback.onShowHideScoreBarView(true);
				}

				mLastFirstVisibleItem = pastVisiblesItems;

				if (!mHasRequestedMore) {
					// The end is reached when visible children plus the first visible position
					// cover the total. For example, 5 visible + 15 first ≥ 20 items triggers a
					// load.
					if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
						mHasRequestedMore = false;
						onLoadMoreItems();
					}
				}
			}
		});

		// SET REFRESH LAYOUT
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

		// GET VIEWS INCLUDED FROM LIST_EMPTY
		emptyViewList = rootView.findViewById(R.id.list_empty);
		progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
		txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
		btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);

		btn_no_connect.setOnClickListener(this);
		// SET INITIAL VISIBILITY TO LIST_EMPTY
		emptyViewList.setVisibility(View.GONE);
		// All empty-state children start hidden; onResume decides which one to show.
		progressBar.setVisibility(View.GONE);
		txt_no_results.setVisibility(View.GONE);
		btn_no_connect.setVisibility(View.GONE);


		// The refresh spinner travels from offset 0 down to 200 pixels.
		swipeLayout.setProgressViewOffset(false, 0, 200);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright,
				android.R.color.holo_blue_dark, android.R.color.holo_blue_dark);
		// The listener and adapter are attached here, after onCreateView has created the views.
		swipeLayout.setOnRefreshListener(this);

		mGridView.setAdapter(mAdapter);
		// Seeds the header banner with the count carried over from onCreate.
		mAdapter.updateNewTweetsCount(new_tweets);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// For an empty feed, the empty-state container shows either the retry button (offline) or
		// the no-results text (online); the progress bar stays hidden.
		if (mData == null || mData.size() == 0) {
			if (emptyViewList != null) {
				emptyViewList.setVisibility(View.VISIBLE);
			}
			if (!isConnected) {
				if (btn_no_connect != null && txt_no_results != null) {
					txt_no_results.setVisibility(View.GONE);
					btn_no_connect.setVisibility(View.VISIBLE);
				}
			} else {
				if (btn_no_connect != null && txt_no_results != null) {
					txt_no_results.setVisibility(View.VISIBLE);
					btn_no_connect.setVisibility(View.GONE);
				}
			}
		} else {
			if (emptyViewList != null) {
				emptyViewList.setVisibility(View.GONE);
			}
		}

		// The Handler is created once and reused. The first check runs 5 s after resume, and the
		// runnable then re-posts itself every 10 s.
		if (handlerTimer == null) handlerTimer = new Handler();
		handlerTimer.postDelayed(runnableCheckNews, 5000);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Removes pending runs so polling stops while paused; onResume starts it again.
		if (handlerTimer != null) handlerTimer.removeCallbacks(runnableCheckNews);
	}

	@Override
	public void onRefresh() {
		// Loads newer items and asks the host to refresh its own data. With an empty feed,
		// onLoadNews only stops the spinner.
		onLoadNews();
		mCallback.onRefreshInfo();
		SportsmaniasApplication.createEventTracker("", "feed-refresh-articles", "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.no_connect) {
			onLoadInit();
		}
	}

	private void onLoadInit() {
		// Rebuilds all fragments through the host. getActivity() is null after detach, hence the
		// check; a host of another type would fail the cast.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.initFragments();
		}
	}

	private void onLoadMoreItems() {
		// Needs at least one item, because the request cursor is the last item's created_at and
		// id.
		if (mData != null && mData.size() > 0) {
			final String url = AppGlobalSettings.getUrl_LoadMore_ArtTwsVid(userId, teamId, "articles", getLastCreatedAt(), getLastTweetId());
			// Index 1 selects "append".
			new SyncLoadMoreArticles(1).execute(url);
			SportsmaniasApplication.createEventTracker("", "feed-scroll-articles", "");
		}
	}

	private void onLoadNews() {
		if (mData != null && mData.size() > 0) {
			final String url = AppGlobalSettings.getUrl_LoadNews_ArtTwsVid(userId, teamId, "articles", getFirstCreatedAt());
			// Index 0 selects "prepend"; the cursor is the first item's created_at.
			new SyncLoadMoreArticles(0).execute(url);
		} else if (swipeLayout != null) {
			// With no items there is no cursor, so the spinner is just stopped.
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * The last item's created_at and id bound requests for older items, and the first item's
	 * created_at bounds requests for newer ones. Each getter yields 0 or "" when mData is null or
	 * empty.
	 */
	public long getLastCreatedAt() {
		long time = 0;
		if (mData != null && mData.size() > 0) {
			time = mData.get(mData.size() - 1).getCreated_at();
		}
		return time;
	}

	public long getFirstCreatedAt() {
		long time = 0;
		if (mData != null && mData.size() > 0) {
			time = mData.get(0).getCreated_at();
		}
		return time;
	}

	public String getLastTweetId() {
		String lastId = "";
		if (mData != null && mData.size() > 0) {
			lastId = mData.get(mData.size() - 1).getId();
		}
		return lastId;
	}

	public String getmContent() {
		return mContent;
	}

	@Override
	public void onClickButtonLoadNews(VHCardStyleHeader holdHeader) {
		// Ignored while a refresh is already running, so a header tap cannot start a second
		// prepend load.
		if (!swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(true);
			onLoadNews();
			SportsmaniasApplication.createEventTracker("", "feed-newTweets-articles", "");
		}
	}

	@Override
	public void updateNewTweetsCount(View wrapper_count, CustomTextView textCount, int count) {
		// The count is stored even when the views are null. The banner shows only for positive
		// counts; for example, 3 gives "+ VIEW 3 NEW TWEETS".
		new_tweets = count;
		if (wrapper_count != null && textCount != null) {
			if (new_tweets != 0 && new_tweets > 0) {
				wrapper_count.setVisibility(View.VISIBLE);
				textCount.setText("+ VIEW " + count + " NEW TWEETS");
			} else {
				wrapper_count.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void loadScoreBar(VHCardStyleHeader holdHeader)
	{
		Log.d("scorebar", "SHOW SCOREBAR");
	}

	@Override
	public void updateHeaderScoreView(VHCardStyleHeader holdHeader)
	{

	}

	/**
	 * Background GET for the number of newer items. A missing result or any exception yields 0,
	 * which hides the banner.
	 */
	class SyncCheckNews extends AsyncTask<String, Void, Integer> {
		public SyncCheckNews() {
			super();
		}
		@Override
		protected Integer doInBackground(String... params) {
			Integer new_tweets = 0;
			try {
				String url = params[0];
				RestTemplate restTemplate = new RestTemplate();
				GsonHttpMessageConverter gsonConverter = new GsonHttpMessageConverter();
				// The Gson converter lets the JSON body map onto RestData.
				restTemplate.getMessageConverters().add(gsonConverter);
				RestData res = restTemplate.getForObject(url, RestData.class);
				if (res != null && res.getResult() != null) {
					new_tweets = res.getResult().getCount();
				} else {
					new_tweets = 0;
				}
			} catch (Exception e) {
			}
			return new_tweets;
		}

		@Override
		protected void onPostExecute(Integer count)
		{
			try {
				// Runs on the UI thread; errors from the adapter are printed, not rethrown.
				mAdapter.updateNewTweetsCount(count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches a page of feeds. The constructor index picks "prepend" (0, newer items) or "append"
	 * (1, older items); any other index throws ArrayIndexOutOfBoundsException.
	 */
	class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Feed>> {
		String action;
		final String[] actions = {"prepend", "append"};
		boolean connectionFailed;
		public SyncLoadMoreArticles(int sel)
		{
			action = actions[sel];
			connectionFailed = false;
		}
		@Override
		protected ArrayList<Feed> doInBackground(String... params) {
			ArrayList<Feed> feeds;
			try {
				String url = params[0];
				RestTemplate restTemplate = new RestTemplate();
				GsonHttpMessageConverter gsonConverter = new GsonHttpMessageConverter();
				restTemplate.getMessageConverters().add(gsonConverter);
				RestData res = restTemplate.getForObject(url, RestData.class);
				// A null res or result throws NullPointerException here. The generic catch turns
				// it into an empty list.
				if (res.getResult().getTweets() != null) {
					for (int i = 0; i < res.getResult().getTweets().length; i++) {
						// Every fetched item gets setIsFirstView(true) before it reaches the
						// adapter.
						res.getResult().getTweets()[i].setIsFirstView(true);
					}
					feeds = new ArrayList<Feed>(Arrays.asList(res.getResult().getTweets()));
				} else {
					feeds = new ArrayList<Feed>();
				}
			} catch (ResourceAccessException e) {
				connectionFailed = true;
				feeds = new ArrayList<Feed>();
			} catch (Exception e) {
				e.printStackTrace();
				feeds = new ArrayList<Feed>();
			}
			return feeds;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Append only: blocks further scroll-triggered loads and shows the footer spinner
			// until onPostExecute.
			if (action.equalsIgnoreCase("append")) {
				if (mAdapter != null) {
					mHasRequestedMore = true;
					mAdapter.showHideFooterProgressBar(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Feed> feeds)
		{
			super.onPostExecute(feeds);
			// Empty results leave the list untouched. Otherwise the adapter merges the items in
			// the chosen direction, and mData is re-pointed at the adapter's list.
			if (mAdapter != null && (!feeds.isEmpty())) {
				mAdapter.addItems(action, feeds);
				mData = mAdapter.getmData();
				mAdapter.notifyDataSetChanged();
				// A successful prepend has fetched the pending newer items, so the banner count
				// resets to 0.
				if (action.equalsIgnoreCase("prepend")) mAdapter.updateNewTweetsCount(0);
			}

			if (action.equalsIgnoreCase("prepend")) {
				if (swipeLayout != null) swipeLayout.setRefreshing(false);
			}
			// Both branches clear the append flag and footer spinner; a failure also replaces any
			// visible toast.
			if (connectionFailed) {
				if (action.equalsIgnoreCase("append")) {
					mHasRequestedMore = false;
					if (mAdapter != null) mAdapter.showHideFooterProgressBar(View.INVISIBLE);
				}
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				// getActivity() may be null if the fragment detached while the task ran.
				if (getActivity() != null) {
					toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				if (action.equalsIgnoreCase("append")) {
					mHasRequestedMore = false;
					if (mAdapter != null) mAdapter.showHideFooterProgressBar(View.INVISIBLE);
				}
			}

			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Created lazily in onResume. It schedules runnableCheckNews and is used by onPause to cancel
	 * it.
	 */
	Handler handlerTimer;
	// Polls the server for new items every 10 seconds while the fragment is resumed
	Runnable runnableCheckNews = new Runnable()
	{
		@Override
		public void run()
		{
			// A time of 0 means the feed is empty, so the check is skipped, as it is for an empty
			// URL. The runnable re-posts regardless, so polling continues until onPause.
			long lastTime = getFirstCreatedAt();
			final String url = AppGlobalSettings.getUrl_CheckNews_ArtTwsVid(getmContent(), userId, teamId, getmContent().toLowerCase(), lastTime);
			if (lastTime > 0 && (!url.equals(""))) {
				new SyncCheckNews().execute(url);
			}
			handlerTimer.postDelayed(this, 10000L);
		}
	};

}
