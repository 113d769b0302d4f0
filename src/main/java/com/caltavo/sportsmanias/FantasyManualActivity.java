/*
 * Collects a league name and a team name for a fantasy team entered by hand, then starts
 * FantasyManualPlayersActivity with them. On a fresh start, sportId and providerFantasyId come
 * from the launching intent; after recreation they come from the saved state. The two typed names
 * are copied from the fields in onPause, written out in onSaveInstanceState and put back into the
 * fields in onCreate. The NEXT button checks that both fields are non-blank before it forwards
 * everything under the TAG_ keys with the action "add".
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class FantasyManualActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These keys serve both the saved state and the extras sent to the next screen, while the
     * incoming intent is read with the plain keys "sportId" and "providerFantasyId".
     */
    private static final String TAG_ACTION= "tag_action";
    private static final String TAG_PROVIDER_ID = "tag_provider_fantasy_id";

    private static final String TAG_LEAGUE_NAME = "tag_league_name";
    private static final String TAG_TEAM_NAME = "tag_team_name";
    private static final String TAG_SPORT_ID= "tag_sport_id";

    EditText edit_team_name, edit_league_name;
    TextViewWithFont buttonNext;

    String providerFantasyId, sportId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state is the only source, and the intent is not read again.
        if (savedInstanceState != null) {
            sportId = savedInstanceState.getString(TAG_SPORT_ID);

            leagueNameValue = savedInstanceState.getString(TAG_LEAGUE_NAME);
            teamNameValue = savedInstanceState.getString(TAG_TEAM_NAME);

            providerFantasyId = savedInstanceState.getString(TAG_PROVIDER_ID);

        } else {
            // sportId is always null at this point on a fresh start, so the test comes down to
            // whether the intent carries "sportId"; providerFantasyId is read from the same extras
            // and stays null if that key is absent.
            if (sportId == null && getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("sportId")) {
                sportId = getIntent().getExtras().getString("sportId");
                providerFantasyId = getIntent().getExtras().getString("providerFantasyId");
            } else {
                // finish() does not return, so onCreate still goes on to build the layout below
                // before the activity closes.
                Toast.makeText(this, "Has ocurred an error. Try again.", Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
            }
        }

        setContentView(R.layout.activity_fantasy_manual);

        hideKeyboard();

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);

        TextViewWithFont menuTitle = findViewById(R.id.menuTitle);

        edit_team_name= findViewById(R.id.edit_team_name);
        edit_league_name= findViewById(R.id.edit_league_name);

        buttonNext = findViewById(R.id.dialog_btn_1);

        buttonNext.setText("NEXT");
        buttonNext.setOnClickListener(this);

        findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);

        edit_team_name.setTypeface(myTypeface);
        edit_league_name.setTypeface(myTypeface);

        // Puts back the text captured before recreation; both values are null if the activity was
        // never paused.
        if(leagueNameValue!=null) edit_league_name.setText(leagueNameValue);
        if(teamNameValue!=null) edit_team_name.setText(teamNameValue);

        assert menuTitle != null;
        menuTitle.setText("NAME YOUR TEAM");

        TextViewWithFont closeButton = findViewById(R.id.ic_back_pressed);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                }
            });

            // Posting to the parent delays the runnable until the view has been attached and laid
            // out, and it gets both the parent and the close button.
            View parentDelegateView = (View) closeButton.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, closeButton));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These are the last values copied from the fields in onPause or onClick, not a fresh read
        // of the fields.
        outState.putString(TAG_SPORT_ID, sportId);

        outState.putString(TAG_LEAGUE_NAME, leagueNameValue);
        outState.putString(TAG_TEAM_NAME, teamNameValue);

        outState.putString(TAG_PROVIDER_ID, providerFantasyId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the typed text between onPause and state saving, and between restore and the fields
     * being refilled in onCreate.
     */
    String leagueNameValue, teamNameValue;
    @Override
    protected void onPause() {
        super.onPause();

        leagueNameValue= edit_league_name.getText().toString();
        teamNameValue= edit_team_name.getText().toString();
    }

    private void hideKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Checks every field instead of stopping at the first blank one, so all missing fields show
     * "Required" at once; whitespace-only input trims to "" and counts as blank, and with no
     * arguments the result is true.
     */
    private boolean isValidRequired(EditText ... editText) {
        boolean isValid = true;

        for (EditText ed : editText) {
            if (ed.getText().toString().trim().equals("")) {
                ed.setError("Required");
                isValid = false ;
            }
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == buttonNext.getId() ) {
            if(isValidRequired(edit_league_name, edit_team_name)) {
                Intent i = new Intent(this, FantasyManualPlayersActivity.class);

                // The text is stored untrimmed, so surrounding spaces are passed on to the next
                // screen.
                teamNameValue = edit_team_name.getText().toString();
                leagueNameValue = edit_league_name.getText().toString();

                // The next activity must read these extras with the same TAG_ strings.
                i.putExtra(TAG_ACTION, "add");
                i.putExtra(TAG_SPORT_ID, sportId);
                i.putExtra(TAG_TEAM_NAME, teamNameValue);
                i.putExtra(TAG_LEAGUE_NAME, leagueNameValue);
                i.putExtra(TAG_PROVIDER_ID, providerFantasyId);
                startActivity(i);
                this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            }
        }

    }

}
