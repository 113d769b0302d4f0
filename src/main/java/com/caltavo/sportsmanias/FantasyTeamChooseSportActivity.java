/*
 * Lets the user pick one sport from a list passed in by the caller and returns it as the activity
 * result, together with the provider fields it was given. onCreate reads the sports list and
 * provider strings from intent extras, or from saved state when there are no extras, and finishes
 * with RESULT_CANCELED and an error message if the list is empty. onResume binds the header views
 * once and attaches an adapter that shows each sport's name in upper case. A tap on a row returns
 * RESULT_OK with that sport's ID and the unchanged provider fields.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.caltavo.sportsmanias.Models.FantasySport;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

public class FantasyTeamChooseSportActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
  private ListView list;
  private TextViewWithFont titleListView, small_title, big_title, action_back;
  ArrayList<FantasySport> sportsList;
  /**
   * These strings are only carried through: saved with the state and copied into the result
   * intent.
   */
  String fantasyProvider, fantasyUrlLogin, fantasyProviderId, typeLogin;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sportsList=new ArrayList<FantasySport>();
    Intent intent = getIntent();
    // Intent extras take precedence, so saved state is read only when the activity has no extras.
    if (intent != null && intent.getExtras() != null) {
      Bundle args = intent.getExtras();
      sportsList = args.getParcelableArrayList("sportsList");
      fantasyProvider = args.getString("fantasyProvider");
      fantasyProviderId = args.getString("fantasyProviderId");
      fantasyUrlLogin = args.getString("fantasyUrlLogin");
      typeLogin = args.getString("typeLogin");
    } else if (savedInstanceState != null) {
      sportsList = savedInstanceState.getParcelableArrayList("sportsList");
      fantasyProvider = savedInstanceState.getString("fantasyProvider");
      fantasyProviderId = savedInstanceState.getString("fantasyProviderId");
      fantasyUrlLogin = savedInstanceState.getString("fantasyUrlLogin");
      typeLogin = savedInstanceState.getString("typeLogin");
    }
    //NO SPORTS THEN BACK
    if (sportsList.isEmpty()) {
      Intent args = new Intent();
      // The caller receives this message under "errorMsg" with the cancelled result.
      args.putExtra("errorMsg", "No sports available to " + fantasyProvider);
      setResult(RESULT_CANCELED, args);
      finish();
    }
    setContentView(R.layout.layout_fantasy_provider_list_activity);
    this.list = (ListView) findViewById(R.id.provider_list);

    final Toolbar actionBartoolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(actionBartoolbar);

    final View customViewToolbar = this.getLayoutInflater().inflate(R.layout.action_bar_fantasy, actionBartoolbar, false);
    actionBartoolbar.addView(customViewToolbar);
    final View emptyView = findViewById(R.id.list_empty);
    // The empty view is hidden because an empty list has already closed the activity.
    emptyView.setVisibility(View.GONE);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelableArrayList("sportsList", sportsList);
    outState.putString("fantasyProvider", fantasyProvider);
    outState.putString("fantasyProviderId", fantasyProviderId);
    outState.putString("fantasyUrlLogin", fantasyUrlLogin);
    outState.putString("typeLogin", typeLogin);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();
     // Each header view is looked up and set up only on the first resume.
     if (titleListView == null) {
      this.titleListView = (TextViewWithFont) findViewById(R.id.title_list);
      this.titleListView.setText("SELECT SPORT");
    }
    if (small_title == null) {
      small_title = (TextViewWithFont) findViewById(R.id.small_title);
      
      small_title.setVisibility(View.GONE);
        
    }
    if (big_title == null) {
      big_title = (TextViewWithFont) findViewById(R.id.big_title);
      big_title.setText("PICK MY TEAMS");
    }

    if (action_back == null) {
        action_back = (TextViewWithFont) findViewById(R.id.action_back);
        action_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FantasyTeamChooseSportActivity.this.onBackPressed();
			}
		});
        final View parentDelegateView=(View) action_back.getParent();
        // The runnable is posted on the parent's queue so it runs after the current UI work, with
        // both the parent and the back view.
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, action_back));
    }
        
    // A new adapter is attached on every resume, redrawing rows from the current sportsList.
    this.list.setAdapter(new ChooseSportAdapter());
    this.list.setOnItemClickListener(this);
  }
  
  @Override
  public void onBackPressed() {
      super.onBackPressed();
      FantasyTeamChooseSportActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
  }
  class ChooseSportAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // A null list counts as no rows.
      return sportsList == null ? 0 : sportsList.size();
    }

    @Override
    public Object getItem(int position) {
      return sportsList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      ViewHolder holder;
      FantasySport providerModel = (FantasySport) getItem(position);
      // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only once per
      // inflated row.
      if(view == null) {
        holder = new ViewHolder();
        view = getLayoutInflater().inflate(R.layout.row_providers_layout, null);
        holder.label = (TextViewWithFont) view.findViewById(R.id.provider_names);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      // Names are shown upper-cased, whatever their stored case.
      holder.label.setText(providerModel.getName().toUpperCase());
      return view;
    }

    class ViewHolder {
        public TextViewWithFont label;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    // The result carries the sport's ID, not its name, under the "sportLabel" key.
    if (sportsList != null) {
      FantasySport providerModel = sportsList.get(position);
      Intent args = new Intent();
      args.putExtra("fantasyProvider", fantasyProvider);
      args.putExtra("sportLabel", providerModel.getId());
      args.putExtra("fantasyProviderId", fantasyProviderId);
      args.putExtra("fantasyUrlLogin", fantasyUrlLogin);
      args.putExtra("typeLogin", typeLogin);
      setResult(RESULT_OK, args);
      finish();
    }  
  }
}
