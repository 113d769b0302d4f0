/*
 * Screen for toggling four notification options for one team, plus a select-all box, and returning
 * the choices to the launching activity as a result. The four booleans are the model. The
 * checkboxes mirror them through updateChecks and updateSelectAll and never serve as the source of
 * truth. Initial values come from saved instance state if there is any, otherwise from the launch
 * intent. The views are looked up once, on the first onResume, and back navigation packs the team
 * and the four flags into the result before finishing.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

@Deprecated
public class NotificationSettingTeamActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String NOTIFICATION_TEAM_ID="NOTIFICATION_TEAM_ID";
    public static final String NOTIFICATION_TEAM_NAME="NOTIFICATION_TEAM_NAME";
    public static final String STATE_NOTIFICATION_RUMORS="STATE_NOTIFICATION_RUMORS";
    public static final String STATE_NOTIFICATION_GAME_MATCH_START="STATE_NOTIFICATION_GAME_MATCH_START";
    public static final String STATE_NOTIFICATION_GAME_MATCH_END="STATE_NOTIFICATION_GAME_MATCH_END";
    public static final String STATE_NOTIFICATION_QPH="STATE_NOTIFICATION_QPH";
    /**
     * The team id and name pass through unchanged into the result, so the caller can tell which
     * team the flags belong to.
     */
    String team_id;
    String team_name;
    boolean enabled_rumors;
    boolean enabled_match_start;
    boolean enabled_match_end;
    boolean enabled_qph;
    TextView menuTitle;
    private Typeface myTypeface;
    CheckBox cb_rumors;
    CheckBox cb_game_match_start;
    CheckBox cb_game_match_end;
    CheckBox cb_qph;
    CheckBox cb_select_all;
    ImageView ic_back_pressed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the launch intent, so toggles made before a rotation or
        // process restart survive recreation.
        if(savedInstanceState != null){
            // Restore value of members from saved state
            team_id = savedInstanceState.getString(NOTIFICATION_TEAM_ID);
            team_name = savedInstanceState.getString(NOTIFICATION_TEAM_NAME);
            enabled_rumors = savedInstanceState.getBoolean(STATE_NOTIFICATION_RUMORS);
            enabled_match_start = savedInstanceState.getBoolean(STATE_NOTIFICATION_GAME_MATCH_START);
            enabled_match_end = savedInstanceState.getBoolean(STATE_NOTIFICATION_GAME_MATCH_END);
            enabled_qph = savedInstanceState.getBoolean(STATE_NOTIFICATION_QPH);
        }
        else{
            Bundle extras_data = getIntent().getExtras();
            if(extras_data!=null){
                team_id = extras_data.getString(NOTIFICATION_TEAM_ID);
                team_name = extras_data.getString(NOTIFICATION_TEAM_NAME);
                // Input keys differ from output keys: callers launch with the
                // NOTIFICATION_OPTION_* names but read STATE_NOTIFICATION_* names from the result.
                // Absent flags default to false.
                enabled_rumors = extras_data.getBoolean("NOTIFICATION_OPTION_RUMOR");
                enabled_match_start = extras_data.getBoolean("NOTIFICATION_OPTION_GAME_MATCH_START");
                enabled_match_end = extras_data.getBoolean("NOTIFICATION_OPTION_GAME_MATCH_END");
                enabled_qph = extras_data.getBoolean("NOTIFICATION_OPTION_QPH");

            }
            else{
                // finish does not end onCreate, so the layout and action bar below are still set
                // up before the activity closes.
                setResult(RESULT_CANCELED,null);
                finish();
            }
        }
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_notification_settings_team);
        myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/RobotoSlab-Light.ttf");
        // The action bar shows only the custom view; the back icon and title are looked up later
        // in onResume.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_notification_settings_team);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Store UI state to the savedInstanceState.
        // This bundle will also be passed to onCreate() if the process is
        // killed and restarted.


        outState.putString(NOTIFICATION_TEAM_ID, team_id);
        outState.putString(NOTIFICATION_TEAM_NAME, team_name);
        outState.putBoolean(STATE_NOTIFICATION_RUMORS, enabled_rumors);
        outState.putBoolean(STATE_NOTIFICATION_GAME_MATCH_START, enabled_match_start);
        outState.putBoolean(STATE_NOTIFICATION_GAME_MATCH_END, enabled_match_end);
        outState.putBoolean(STATE_NOTIFICATION_QPH, enabled_qph);

        // The subclass values are written before the super call, which adds the framework's own
        // view state to the same bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // A tapped box has already toggled itself, so flipping the model keeps both sides equal.
        // For example, rumors false and unchecked, then a tap checks the box, the model flips to
        // true, and updateChecks sets checked true.
        if(
                (v.getId() == R.id.cb_rumors)
                || (v.getId() == R.id.cb_game_match_start)
                || (v.getId() == R.id.cb_game_match_end)
                || (v.getId() == R.id.cb_qph)
        )
        {
            //one of these got changed. Try to flip the last value of it.
            if(v.getId() == R.id.cb_rumors){
                enabled_rumors = enabled_rumors?false:true;
            }
            else if(v.getId() == R.id.cb_game_match_start){
                enabled_match_start = enabled_match_start?false:true;
            }
            else if(v.getId() == R.id.cb_game_match_end){
                enabled_match_end = enabled_match_end?false:true;
            }
            else if(v.getId() == R.id.cb_qph){
                enabled_qph = enabled_qph?false:true;
            }

            //make sure the UI is in sync
            updateChecks();

            //Check if selectAllButton needs to be updated
                updateSelectAll();
        }
        else if(v.getId()==R.id.cb_select_all){
            // The select-all box's new checked state is copied to all four flags and boxes, so one
            // tap turns everything on or everything off.
            boolean checkall=cb_select_all.isChecked()?true:false;
            enabled_rumors = checkall;
            enabled_match_start = checkall;
            enabled_match_end = checkall;
            enabled_qph = checkall;
            cb_rumors.setChecked(checkall);
            cb_game_match_start.setChecked(checkall);
            cb_game_match_end.setChecked(checkall);
            cb_qph.setChecked(checkall);
            cb_select_all.setChecked(checkall);
        }
        else if(v.getId()==R.id.ic_back_pressed){
            // The toolbar back icon goes through the same path as the hardware back button, so
            // both deliver the result.
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The result always carries the team id and name with all four flags, under the
            // STATE_NOTIFICATION_* keys.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(NOTIFICATION_TEAM_ID, team_id);
            resultIntent.putExtra(NOTIFICATION_TEAM_NAME, team_name);
            resultIntent.putExtra(STATE_NOTIFICATION_RUMORS, enabled_rumors);
            resultIntent.putExtra(STATE_NOTIFICATION_GAME_MATCH_START, enabled_match_start);
            resultIntent.putExtra(STATE_NOTIFICATION_GAME_MATCH_END, enabled_match_end);
            resultIntent.putExtra(STATE_NOTIFICATION_QPH, enabled_qph);
            setResult(RESULT_OK, resultIntent);
        } catch (Exception e) {
            // If building the result fails, the caller gets RESULT_CANCELED and no data.
            setResult(RESULT_CANCELED);
        }

        // finish is called directly after setResult, so the result set above is what the caller
        // receives.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks make the view lookups and listener registration happen only on the first
        // resume; onClick and the update methods depend on these fields.
        if(ic_back_pressed==null){
            ic_back_pressed=(ImageView) findViewById(R.id.ic_back_pressed);
            ic_back_pressed.setOnClickListener(this);
        }
        if(menuTitle==null){
            menuTitle = (TextView) findViewById(R.id.menuTitle);
            menuTitle.setTypeface(myTypeface);
        }

        if(cb_rumors==null){
            cb_rumors = (CheckBox) findViewById(R.id.cb_rumors);
            cb_rumors.setOnClickListener(this);
        }
        if(cb_game_match_start==null){
            cb_game_match_start = (CheckBox) findViewById(R.id.cb_game_match_start);
            cb_game_match_start.setOnClickListener(this);
        }
        if(cb_game_match_end==null){
            cb_game_match_end = (CheckBox) findViewById(R.id.cb_game_match_end);
            cb_game_match_end.setOnClickListener(this);
        }
        if(cb_qph==null){
            cb_qph = (CheckBox) findViewById(R.id.cb_qph);
            cb_qph.setOnClickListener(this);
        }
        if(cb_select_all==null){
            cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
            cb_select_all.setOnClickListener(this);
        }
        if(team_name!=null)
            menuTitle.setText(team_name.toUpperCase());

        // Run after the lookups so the boxes show the state restored or received in onCreate.
        updateChecks();
        updateSelectAll();
    }

    /**
     * Update all check boxes to match models.
     * Dont update the selected all button in case this is being used inside a call to change it.
     * If the caller cared, they could update it themselves manually after the update if desired.
     */
    public void updateChecks(){
        if(cb_rumors!=null){
            // Each box is skipped while still null, so this is harmless if called before onResume
            // has found the views.
            cb_rumors.setChecked(enabled_rumors);
        }
        if(cb_game_match_start!=null){
            cb_game_match_start.setChecked(enabled_match_start);
        }
        if(cb_game_match_end!=null){
            cb_game_match_end.setChecked(enabled_match_end);
        }
        if(cb_qph!=null){
            cb_qph.setChecked(enabled_qph);
        }
    }

    public void updateSelectAll(){
        // Select-all is checked only when all four flags are true; with three on and one off it
        // shows unchecked. cb_select_all must already be looked up, which onResume does before
        // calling this method.
        if( this.enabled_rumors &&
            this.enabled_match_start &&
            this.enabled_match_end &&
            this.enabled_qph){
            cb_select_all.setChecked(true);
        }
        else{
            cb_select_all.setChecked(false);
        }

    }
}
