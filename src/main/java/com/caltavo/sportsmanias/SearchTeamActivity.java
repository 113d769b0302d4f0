/*
 * Lets the user filter a list of teams, passed in through the intent, by typing in a search field.
 * Each edit re-filters the list through SearchTeamListAdapter and shows an empty view when nothing
 * matches. Views are wired lazily in onResume, and the team list, result code and analytics page
 * name survive recreation through the saved bundle. Back returns the code it was given as the
 * activity result, and each onStart logs the page name with a "-search" suffix.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.adapters.list.SearchTeamListAdapter;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

public class SearchTeamActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher
{
     public final static String TAG_GOOGLE_TRACKER_PAGE_NAME = "GOOGLE_TRACKER_SCREEN_NAME";
     
	 public static String TAG_ALL_TEAMS_FILTER = "ALL_TEAMS_FILTER";
	 public static String TAG_CODE_RESULT_SEARCH = "CODE_SEARCH_RESULT_SEARCH";
	 
	 ArrayList<UserTeamsDTO> allTeamsFilter;
	 public int codeResult;
	 
	 private EditText edit_text_search;
	 
	 private RecyclerView listView;
	 
	 private View emptyView;
	 private TextViewWithFont btn_close_search;
	 private TextViewWithFont edit_text_erase;
	 
	 private SearchTeamListAdapter mAdapter;
	 
	 public String  gaPageName;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.gaPageName = "";
		
		// A saved bundle takes priority over the intent, so a recreated activity keeps its own
		// state. If a key is absent, getString and getParcelableArrayList give null.
		if (savedInstanceState != null)
		{
			this.codeResult = savedInstanceState.getInt(TAG_CODE_RESULT_SEARCH);
			this.allTeamsFilter = savedInstanceState.getParcelableArrayList(TAG_ALL_TEAMS_FILTER);
			this.gaPageName = savedInstanceState.getString(TAG_GOOGLE_TRACKER_PAGE_NAME);
		}
		else
		{
			Intent intent = getIntent();
			
			if(intent != null)
			{
				Bundle extras = intent.getExtras();
				
				// Without extras the list starts empty, codeResult keeps its default of 0, and
				// gaPageName stays "".
				if(extras != null)
				{
					this.allTeamsFilter = extras.getParcelableArrayList(TAG_ALL_TEAMS_FILTER);
					this.codeResult 	= extras.getInt(TAG_CODE_RESULT_SEARCH);
					this.gaPageName = extras.getString(TAG_GOOGLE_TRACKER_PAGE_NAME);
				}else
					allTeamsFilter = new ArrayList<UserTeamsDTO>();
			}
			else
				allTeamsFilter = new ArrayList<UserTeamsDTO>();
		
		}
		
		setContentView(R.layout.nw_search_team);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		LayoutInflater inflator = getLayoutInflater();
	    View view = inflator.inflate (R.layout.action_bar_search, toolbar, false);
	    toolbar.addView(view);
		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Runs on every start, so returning to this screen logs the view again. A null or empty
		// name skips tracking.
		if(gaPageName != null && !gaPageName.isEmpty()) 
		{
			// Google Tracker
			SportsmaniasApplication.createScreenTracker(gaPageName + "-search");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	  savedInstanceState.putInt(TAG_CODE_RESULT_SEARCH, this.codeResult);
	  savedInstanceState.putParcelableArrayList(TAG_ALL_TEAMS_FILTER, this.allTeamsFilter);
	  savedInstanceState.putString(TAG_GOOGLE_TRACKER_PAGE_NAME, this.gaPageName);
	  
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The adapter is created here before the search field is wired, so mAdapter exists when
		// onTextChanged is called just below.
		if(this.listView == null)
		{
			this.listView = (RecyclerView)findViewById(R.id.list_search);
			listView.setLayoutManager(new LinearLayoutManager(this));
			listView.setHasFixedSize(true);
			mAdapter = new SearchTeamListAdapter(this,allTeamsFilter);
	        listView.setAdapter(mAdapter);
		}
		
		if(emptyView == null)
		{
			emptyView = findViewById(R.id.emptyView);
			emptyView.setVisibility(View.GONE);
		}
			
		if(edit_text_search == null)
		{
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MetronicSlabNarrowRegular.otf");
			edit_text_search = (EditText) findViewById(R.id.search_team);
			edit_text_search.setTypeface(font);
			edit_text_search.addTextChangedListener(this);
			// Text that is already there, for example restored after recreation, is replayed
			// through onTextChanged so the list matches it. emptyView must already be found here,
			// since onTextChanged uses it.
			if(edit_text_search.length() > 0)
				onTextChanged(edit_text_search.getText(), 0, 0, edit_text_search.length());
			edit_text_search.requestFocus();
		}
		
		if(edit_text_erase == null){
			
			edit_text_erase = (TextViewWithFont) findViewById(R.id.action_erase);
			edit_text_erase.setOnClickListener(this);
		}
		
		if(btn_close_search == null)
		{
			btn_close_search = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
			btn_close_search.setOnClickListener(this);
			btn_close_search.setText("CLOSE SEARCH");
			findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);
		}
		
	}
	
	@Override
    public void onClick(View v)
    {
		// The close button finishes without calling setResult, unlike onBackPressed.
		if(v.getId() == R.id.dialog_btn_1)
		{
	      	 finish();
	    	 overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
		}
       	  
       	  
       	  // Clearing the text fires onTextChanged with an empty string, which re-filters the list.
       	  if(v.getId() == R.id.action_erase && edit_text_search != null)
       	  {
       		  edit_text_search.setText("");
       	  }
    }
	
	@Override
	public void onBackPressed()
	{
		// The result code is whatever the caller passed in, so the caller gets back its own code.
		setResult(this.codeResult);
		
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if(mAdapter != null){
			
			mAdapter.filterData(s.toString());
			mAdapter.notifyDataSetChanged();
			
			// The empty view toggles on the filtered count, so it shows exactly when the query
			// matches no teams.
			if(mAdapter.getItemCount() == 0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
	
}
