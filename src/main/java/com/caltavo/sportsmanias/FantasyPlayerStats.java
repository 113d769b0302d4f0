/*
 * Shows a team's fantasy player stats as one or more scrollable tables and lets the user re-sort a
 * table by column or switch between weekly and season-total figures. LoadPlayerStatsTask posts the
 * team and user ids, plus the chosen week once one is tapped, to the playerStats endpoint. It then
 * rebuilds every table, one per entry of result.list, along with the 17-entry week strip. Tapping
 * a week stores it in changedweek and runs a full reload. Tapping a sortable header stores the
 * table and column in changeindex and changerow, and ResortPlayerStatsTableTask then fetches again
 * and rebuilds only that table, its rows ordered by reorderBody. Both tasks share the response in
 * data and the view references held in fields, so only the most recently built table is reachable
 * through grid and contentPlayers.
 */
package com.caltavo.sportsmanias;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each table is split in two. The first column, the player names, goes into a vertical
 * LinearLayout (contentPlayers), and the other columns go into a GridLayout (grid) beside it.
 */
public class FantasyPlayerStats extends AppCompatActivity {

    /**
     * Holds the week-selector strip, which is cleared and re-inflated whenever a load finishes.
     */
    RelativeLayout relative_week_container;
    /**
     * Holds one inflated table per entry of result.list, in list order, so a child's index equals
     * its table index.
     */
    LinearLayout containerPlayerStats;    //linear gral
    /**
     * These three point at the table built last; each build reassigns them before adding headers
     * and cells.
     */
    GridLayout grid = null;
    LinearLayout contentPlayers=null;
    RelativeLayout newGridPlayerStats=null;
    ArrayList<String> headers= new ArrayList<>();
    /**
     * data holds the raw response text, written by a task's doInBackground and parsed in its
     * onPostExecute; it is set to "" when a request throws.
     */
    String userId,teamId,data;
    Button btn_no_connect;
    TextView txt_no_results;
    ProgressBar progressBar;
    View emptyViewList;
    /**
     * Only LoadPlayerStatsTask sets or clears this flag, so a re-sort sees the result of the last
     * full load.
     */
    boolean connectionFailed =false;
    /**
     * Flipped on every reorderBody call: false means the next sort stays ascending, true means it
     * is reversed to descending.
     */
    boolean changedflag= false;
    /**
     * Empty until a week is tapped, then "0" (totals) through "16". When not empty it is sent as
     * the "week" request field by both tasks.
     */
    String changedweek="";
    RelativeLayout newweek=null;
    TextViewWithFont currentWeek=null;
    LinearLayout linearweekcontainer=null;
    /**
     * Becomes true after the first week tap, making later loads call calculatestatsbyweek with the
     * server's currentWeek.
     */
    boolean statsbyweek=false;
    /**
     * Copy of the tapped header's tag: element 0 is the table index and element 1 the column
     * index.
     */
    int[] tagArray;
    /**
     * changeindex picks the table and changerow the column to sort by. Header clicks set them, and
     * ResortPlayerStatsTableTask reads them.
     */
    int changeindex,changerow;
    /**
     * currentPlayerRow is the row being drawn, and playerRows holds the body rows of the table
     * being re-sorted before they are ordered.
     */
    JSONArray currentPlayerRow;
    List<JSONArray> playerRows;

    /**
     * Builds a form-encoded string by joining key=value pairs with "&", in the HashMap's iteration
     * order, with no leading separator.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // Both key and value are URL-encoded as UTF-8, so {"week": "1 2"} becomes "week=1+2".
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the signed-in User's id when there is one, otherwise the id stored in the
        // application's database user.
        User user = SportsmaniasApplication.getInstance().getUser_2();
        if (user != null)
            userId = user.getUserId();
        else
            userId = SportsmaniasApplication.getInstance().getDbUser().getStrUserId();
        // The team id comes from global settings and is sent with every request from this screen.
        teamId = AppGlobalSettings.getInstance().getTeam_Id();
        setContentView(R.layout.layout_fantasy_container);
        containerPlayerStats = (LinearLayout) findViewById(R.id.fantasy_container);
        relative_week_container=(RelativeLayout)findViewById(R.id.relative_container);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);
        TextViewWithFont txt_title=(TextViewWithFont)findViewById(R.id.menuTitle);
        txt_title.setText("FANTASY PLAYER STATS");
        final TextViewWithFont closeButton = (TextViewWithFont) findViewById(R.id.ic_back_pressed);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.anim_down_fab);

            }
        });

        // The close button's parent gets a posted RunnableGeneralTouch built from both views; post
        // defers it to the UI thread's queue until onCreate has returned.
        View parentDelegateView = (View) closeButton.getParent();
        Runnable r = new RunnableGeneralTouch(parentDelegateView, closeButton);
        parentDelegateView.post(r);


        // execute runs onPreExecute at once on this thread, before emptyViewList and its children
        // are looked up below. That is why onPreExecute checks each of them for null.
        new LoadPlayerStatsTask().execute(new String[]{"none"});

        TextViewWithFont down_icon=(TextViewWithFont) findViewById(R.id.bt_down_for_fantasy);
        down_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.anim_down_fab);
            }
        });
        // These views overlay the tables: a spinner while loading, a retry button after a failed
        // request, and a no-results text.
        emptyViewList = findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        // Retry runs a full load again with the current changedweek. The task ignores its
        // arguments, so passing none is fine.
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //retry
                new LoadPlayerStatsTask().execute();
            }
        });
        // Shows the spinner by hand, since the first onPreExecute ran before these fields were
        // set.
        emptyViewList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The analytics screen name uses the team name lower-cased with spaces turned into dashes,
        // so "Home Team" becomes "home-team".
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasyPlayerStats(
                AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.anim_down_fab);
    }

    /**
     * Runs when a week entry is tapped: it updates the week label, turns on statsbyweek and starts
     * a full reload for that week.
     */
    public void showCurrentWeek(String currentweektext)
    {
        // Week "0" stands for season totals; any other value is shown as a week number.
        if(currentweektext.equalsIgnoreCase("0"))
        {
            currentWeek.setText(" TOTALS ");
        }
        else
        {
            currentWeek.setText("WEEK  " +currentweektext);
        }
        statsbyweek=true;
        // The reload picks up the new week because changedweek was already set by the click
        // listener.
        new LoadPlayerStatsTask().execute(new String[]{"none"});
    }

    /**
     * Rebuilds the week strip from scratch: it replaces the inflated weeks layout, sets the label
     * and adds one tappable entry for each week from 0 to 16.
     */
    public void calculatestatsbyweek(String currentweekjson)
    {
        relative_week_container.removeAllViews();
        newweek=(RelativeLayout) this.getLayoutInflater().inflate(R.layout.weeks_player_stats, relative_week_container,false);
        relative_week_container.addView(newweek);
        currentWeek=(TextViewWithFont)newweek.findViewById(R.id.current_week);
        linearweekcontainer = (LinearLayout) newweek.findViewById(R.id.linear_week_container);
        // On the first build no week has been tapped, so the label comes from the server's current
        // week.
        if(changedweek.equalsIgnoreCase("")) //para primera vez que entra
        {
            if(currentweekjson.equalsIgnoreCase("0"))
            {
                currentWeek.setText(" TOTALS ");
            }
            else
            {
                currentWeek.setText(" WEEK " +currentweekjson);
            }
        }
        // This check runs whether or not the one above did, so its text is what stays shown.
        if(changedweek.equalsIgnoreCase("0"))
        {
            currentWeek.setText(" TOTALS ");
        }
        else
        {
            currentWeek.setText("WEEK  " +changedweek);
        }
        // Entry 0 is TOTALS and entries 1 to 16 are week numbers, giving 17 children in all.
        for (int iweek = 0; iweek <= 16; iweek++) //weeks 0 (totals) to 16
        {
            LinearLayout weeks = (LinearLayout) this.getLayoutInflater().inflate(R.layout.fantasy_player_headers,
                    linearweekcontainer, false);
            final TextViewWithFont textWeek = (TextViewWithFont) weeks.findViewById(R.id.names);
            textWeek.setBackgroundColor(getResources().getColor(R.color.white_background));
            if(iweek ==0) //total is 0 and is the first of the linear
            {
                textWeek.setText(" TOTALS ");
            }
            else
            {
                textWeek.setText(Integer.toString(iweek));
            }
            // The tag is an Integer, and the click listener reads it back with toString, so week 7
            // becomes changedweek "7".
            textWeek.setTag(iweek);

            weeks.setBackgroundColor(getResources().getColor(R.color.white_background));
            weeks.setPadding(20, weeks.getPaddingTop(), 20, weeks.getPaddingBottom());
            // Adding at index iweek keeps the children in week order, because the container starts
            // empty after removeAllViews.
            linearweekcontainer.addView(weeks,iweek);


            textWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped week is stored before showCurrentWeek starts the request that
                    // reads it.
                    changedweek = textWeek.getTag().toString();
                    showCurrentWeek(changedweek);
                }
            });

        }

    }

    /**
     * Returns the body rows sorted by the numeric label1 of column changerow, ascending or
     * descending depending on changedflag. Each row is a JSONArray of cell objects.
     */
    public JSONArray reorderBody(JSONArray rows,int changerow) throws JSONException {
        ArrayList sortKeys = new ArrayList();
        ArrayList<JSONArray> orderedRows=new ArrayList<JSONArray>();
        // Fills the list to rows.length() so that set(i, …) below has a slot at every index; each
        // placeholder is replaced.
        for(int i=0; i<rows.length(); i++)
        {
            orderedRows.add(rows);
        }

        for(int i=0; i<rows.length(); i++)
        {
            JSONArray arr = rows.getJSONArray(i);
            JSONObject stat = arr.getJSONObject(changerow);
            String label1 = stat.getString("label1");
            // Each row's original index is added to the end of its key, so row 2 with label1
            // "12.5" gives "12.5-2", and rows with equal values stay tied to their own rows.
            label1 += "-"+i;
            sortKeys.add(label1);
        }

        // Sorting the keys orders row indexes by value, for example "12.5-2" and "-3-0" sort to
        // "-3-0", "12.5-2", giving rows 0 then 2.
        Collections.sort(sortKeys, new CustomComparator());
        for(int i=0; i<sortKeys.size(); i++ )
        {
            // the row index follows the last "-", the value itself may be negative
            String sortKey = sortKeys.get(i).toString();
            String position = sortKey.substring(sortKey.lastIndexOf("-") + 1);
            int newposition = Integer.parseInt(position);
            Log.e("new position", position);
            // The sorted key at position i names the original row that moves to position i.
            JSONArray arr = rows.getJSONArray(newposition);
            orderedRows.set(i, arr);
        }

        // Successive calls alternate: the first sort returns ascending order and sets the flag,
        // and the next returns the reverse and clears it.
        if(changedflag) {
            Collections.reverse(orderedRows);
            changedflag = false;
        }
        else
        {
            changedflag = true;
        }

        // The returned array is rebuilt from the ordered list of row arrays.
        return new JSONArray(orderedRows);
    }

    /**
     * Compares sort keys by the number before their last dash, so "-3-0" compares as -3 and "10-1"
     * as 10, giving numeric rather than text order.
     */
    public class CustomComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            String s1 =o.toString();
            String s2= t1.toString();
            // Double.parseDouble accepts decimals and a leading minus, so keys such as "4.5-3" and
            // "-1-0" compare by value.
            double newposition = Double.parseDouble(s1.substring(0, s1.lastIndexOf("-")));
            double newposition2 = Double.parseDouble(s2.substring(0, s2.lastIndexOf("-")));
            return Double.compare(newposition,newposition2);
        }
    }

    /**
     * Runs after a sortable header tap: it fetches the same stats again and rebuilds only table
     * changeindex with its body sorted by column changerow.
     */
    private class ResortPlayerStatsTableTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String url = "https://api.example/FantasyMobile/playerStats/";
            HttpURLConnection con = null;
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("teamId", teamId);
                jsonParams.put("userId", userId);
                // The request matches a full load, including the selected week, so the re-sorted
                // table shows the same week's figures.
                if (!changedweek.isEmpty()) jsonParams.put("week", changedweek);
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                // The request body is the JSON object {"teamId": …, "userId": …, "week": … once one
                // is tapped}, written as UTF-8 below.
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");

                con.connect();
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                wr.write(jsonParams.toString());
                wr.flush();
                wr.close();

                // The whole response is joined line by line with the line breaks dropped, which
                // JSON parsing does not need.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // data is shared with LoadPlayerStatsTask, so the last finished request decides
                // what both parse.
                data = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                data="";
            } finally {
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // connectionFailed is not touched by this task, so this reflects the last full load;
            // the method then still goes on to parse data.
            if (connectionFailed && progressBar != null && btn_no_connect != null) {
                emptyViewList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.VISIBLE);
                txt_no_results.setVisibility(View.GONE);
            }

            try
            {
                JSONObject json = new JSONObject(data);
                JSONObject result = json.getJSONObject("result");
                JSONArray list = result.getJSONArray("list");

                // An empty list shows a toast and closes the screen.
                if (list.length() == 0) {
                    Toast.makeText(FantasyPlayerStats.this, "NO RESULTS FOR THIS TEAM ID ", Toast.LENGTH_LONG).show();
                    finish();
                }
                // changeindex picks which entry of result.list to rebuild, matching the child
                // index in containerPlayerStats set by the full load.
                JSONObject object = list.getJSONObject(changeindex);
                JSONArray header = object.getJSONArray("headers");
                JSONArray body = object.getJSONArray("body");

                // Column 0 goes to contentPlayers, so the grid holds the rest: with 6 headers the
                // grid gets 5 columns, and each row of 6 cells wraps after its 5 grid cells.
                int columns = header.length() - 1;
                headers.clear();
                newGridPlayerStats=(RelativeLayout)getLayoutInflater().inflate(R.layout.layout_fantasy_player_stats, containerPlayerStats,false);
                // Swaps the old table for a fresh one at the same index, keeping the other tables
                // and their order in place.
                containerPlayerStats.removeViewAt(changeindex);
                containerPlayerStats.addView(newGridPlayerStats,changeindex);
                grid = (GridLayout) newGridPlayerStats.findViewById(R.id.grid_players_stats_fantasy);
                contentPlayers= (LinearLayout)newGridPlayerStats.findViewById(R.id.content_players_grid_fantasy);
                grid.setColumnCount(columns);
                // Header cells are drawn first, so they fill the first grid row and the top of
                // contentPlayers.
                for (int headerIndex = 0; headerIndex < header.length(); headerIndex++)
                {
                    int size = header.length();
                    JSONObject obj = header.getJSONObject(headerIndex);
                    final String label1 = obj.getString("label1");
                    final boolean sortable = obj.getBoolean("sortable");
                    LinearLayout header_infla = (LinearLayout)getLayoutInflater().inflate(R.layout.fantasy_player_headers, grid, false);
                    final TextView textLeyend = (TextView) header_infla.findViewById(R.id.names);
                    TextView stat_button = (TextView) header_infla.findViewById(R.id.order_button);
                    if (sortable)
                    {
                        textLeyend.setText(label1);
                        stat_button.setVisibility(View.VISIBLE);
                        // changedflag is read here before reorderBody flips it below, so the icon
                        // follows the flag's value before this sort.
                        if (changedflag) {
                            stat_button.setText(R.string.icon_uptab);
                        } else {
                            stat_button.setText(R.string.icon_downtab);
                        }
                        // The tag records [table index, column index] so the click handler knows
                        // what to sort without closing over loop variables.
                        int[] intArray = new int[2];
                        intArray[0] = changeindex;
                        intArray[1] = headerIndex;
                        textLeyend.setTag(intArray);
                        header_infla.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view)
                            {
                                // The new task reads changeindex and changerow when it finishes,
                                // so they are set before it starts.
                                tagArray = (int[])textLeyend.getTag();
                                changeindex=tagArray[0];
                                changerow=tagArray[1];
                                new ResortPlayerStatsTableTask().execute(new String[]{});
                            }

                        });
                    }
                    else
                    {
                        stat_button.setVisibility(View.GONE);
                        textLeyend.setText(label1);
                    }
                    textLeyend.setTextColor(getResources().getColor(R.color.letter_dark_1));
                    textLeyend.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                    // The first header labels the name column and goes above the names, with no
                    // sort icon even if it is sortable.
                    if (headerIndex == 0) {
                        textLeyend.setGravity(Gravity.START);
                        stat_button.setVisibility(View.GONE);
                        contentPlayers.addView(header_infla);
                    }
                    else
                    {
                        textLeyend.setGravity(Gravity.CENTER);

                        if(sortable)
                        {
                            stat_button.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            stat_button.setVisibility(View.GONE);
                        }
                        grid.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                        grid.addView(header_infla);
                    }
                }
                // Body rows are copied into a list and wrapped in a new JSONArray so reorderBody
                // can look them up by index.
                playerRows = new ArrayList<JSONArray>();
                for(int bodyIndex=0; bodyIndex<body.length(); bodyIndex++)
                {
                    playerRows.add((JSONArray)body.getJSONArray(bodyIndex));
                }
                JSONArray sortedRows = new JSONArray(playerRows);
                // Each call flips changedflag, so tapping the same header again reverses the
                // order.
                sortedRows = reorderBody(sortedRows,changerow);
                for (int rowIndex = 0; rowIndex < sortedRows.length(); rowIndex++) {
                    currentPlayerRow = sortedRows.getJSONArray(rowIndex);
                    // Cells are drawn row by row, so each row's non-name cells fill one grid row
                    // when the column count is header length minus one.
                    for (int cellIndex = 0; cellIndex < currentPlayerRow.length(); cellIndex++)
                    {
                        JSONObject obj = currentPlayerRow.getJSONObject(cellIndex);
                        String label1 = obj.getString("label1");
                        final TextView textLeyend = (TextView) getLayoutInflater().inflate(R.layout.fantasy_player_stats, grid, false);
                        // When a cell has a label2 it is shown upper-cased after label1, separated
                        // by two spaces.
                        if(obj.has("label2"))
                        {
                            String label2 = obj.getString("label2");
                            if(label2 == null)
                                label2 = "";
                            textLeyend.setText(label1 + "  " + label2.toUpperCase());
                        }
                        else
                        {
                            textLeyend.setText(label1);
                        }



                        textLeyend.setTextColor(getResources().getColor(R.color.letter_dark_1));
                        textLeyend.setBackgroundColor(getResources().getColor(R.color.white_background));

                        // Cell 0, the player name, goes into contentPlayers so it lines up with
                        // its grid row; the others go into the grid.
                        if (cellIndex == 0) {
                            textLeyend.setGravity(Gravity.START);
                            textLeyend.setBackgroundResource(R.drawable.fantasy_player_stats_border);

                            contentPlayers.addView(textLeyend);
                        } else {
                            textLeyend.setGravity(Gravity.CENTER);
                            textLeyend.setBackgroundResource(R.drawable.fantasy_player_stats_border);
                            grid.setBackgroundColor(getResources().getColor(R.color.white_background));
                            grid.addView(textLeyend);

                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // The overlay is hidden after drawing whether parsing succeeded or threw.
            emptyViewList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            txt_no_results.setVisibility(View.GONE);
            btn_no_connect.setVisibility(View.GONE);
        }
    }

    /**
     * Full load: it fetches the stats, then clears and rebuilds every table and the week strip, or
     * shows the retry state when the request fails.
     */
    private class LoadPlayerStatsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);

            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);

            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);

            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Cleared at the start so that a retry that succeeds is not treated as failed.
            connectionFailed=false;
            String url = "https://api.example/FantasyMobile/playerStats/";
            HttpURLConnection con = null;
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("teamId", teamId);
                jsonParams.put("userId", userId);
                // Sends "week" only after a week entry has been tapped; before that the server
                // chooses the week.
                if (!changedweek.isEmpty()) jsonParams.put("week", changedweek);
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");

                con.connect();
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                wr.write(jsonParams.toString());
                wr.flush();
                wr.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }
                in.close();
                data = response.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                data="";
                // Marks the failure so onPostExecute shows the retry button instead of parsing "".
                connectionFailed=true;
            }
            finally
            {
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            // A null response closes the screen with a toast and slide-out animation.
            if(data==null)
            {
                Toast.makeText(FantasyPlayerStats.this, "NO STAT RESULTS FOR THIS TEAM ", Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
            }
            else {

                // After a failure the overlay switches from spinner to retry button and nothing is
                // parsed.
                if (connectionFailed && progressBar != null && btn_no_connect != null) {
                    emptyViewList.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                    txt_no_results.setVisibility(View.GONE);
                    // the retry button stays up: there is nothing to draw
                    return;
                }

                try
                {
                    // All tables are removed before parsing, so each table's child index is its
                    // list index once rebuilt.
                    containerPlayerStats.removeAllViews();
                    JSONObject json = new JSONObject(data);
                    // A response with success false closes the screen before any table is built.
                    if (json.getBoolean("success") == false)
                    {
                        Toast.makeText(FantasyPlayerStats.this, "NO STAT RESULTS FOR THIS TEAM ", Toast.LENGTH_LONG).show();
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                        return;
                    }
                    JSONObject result = json.getJSONObject("result");
                    JSONArray list = result.getJSONArray("list");
                    // Only after a week tap does the server's currentWeek feed
                    // calculatestatsbyweek; the per-table loop below then rebuilds the strip
                    // again.
                    if(statsbyweek)
                    {
                        int currentweekjson = result.getInt("currentWeek");
                        calculatestatsbyweek(Integer.toString(currentweekjson));
                    }
                    // An empty list shows a toast and closes the screen; the loop below then has
                    // nothing to draw.
                    if (list.length() == 0) {
                        Toast.makeText(FantasyPlayerStats.this, "NO STAT RESULTS FOR THIS TEAM ", Toast.LENGTH_LONG).show();
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);

                    }
                    // Builds one table per list entry, appended in order so the child index
                    // matches the list index i used in header tags.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        JSONArray header = object.getJSONArray("headers");
                        String body1 = object.getString("body");
                        // A body that reads back as the text "null" shows the no-results toast and
                        // closes the screen.
                        if(body1.equalsIgnoreCase("null")) {
                            Toast.makeText(FantasyPlayerStats.this, "NO STAT RESULTS FOR THIS TEAM ", Toast.LENGTH_LONG).show();
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                        }
                        JSONArray body = object.getJSONArray("body");
                        // The week strip is rebuilt for every list entry, so the strip from the
                        // last entry is the one that stays.
                        relative_week_container.removeAllViews();
                        newweek=(RelativeLayout) getLayoutInflater().inflate(R.layout.weeks_player_stats, relative_week_container,false);
                        relative_week_container.addView(newweek);
                        currentWeek=(TextViewWithFont)newweek.findViewById(R.id.current_week);
                        linearweekcontainer = (LinearLayout) newweek.findViewById(R.id.linear_week_container);
                        if(changedweek.equalsIgnoreCase("0"))
                        {
                            currentWeek.setText(" TOTALS ");
                        }
                        else
                        {
                            // until a week is tapped, the week the server is in
                            currentWeek.setText("WEEK  " + (changedweek.isEmpty() ? result.optString("currentWeek") : changedweek));
                        }


                        for (int iweek = 0; iweek <= 16; iweek++) //weeks 0 (totals) to 16
                        {
                            LinearLayout weeks =(LinearLayout)getLayoutInflater().inflate(R.layout.fantasy_player_headers, linearweekcontainer,false);
                            final TextViewWithFont textWeek=(TextViewWithFont) weeks.findViewById(R.id.names);
                            textWeek.setBackgroundColor(getResources().getColor(R.color.white_background));
                            if(iweek ==0) //total is 0 and is the first of the linear
                            {
                                textWeek.setText(" TOTALS ");
                            }
                            else
                            {
                                textWeek.setText(Integer.toString(iweek));
                            }
                            textWeek.setTag(iweek);

                            weeks.setBackgroundColor(getResources().getColor(R.color.white_background));
                            weeks.setPadding(20, weeks.getPaddingTop(), 20, weeks.getPaddingBottom());
                            linearweekcontainer.addView(weeks,iweek);
                            textWeek.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    changedweek=textWeek.getTag().toString();
                                    showCurrentWeek(changedweek);
                                }
                            });

                        }
                        // The new table is appended, and grid and contentPlayers now point at this
                        // table for the header and row loops below.
                        newGridPlayerStats=(RelativeLayout)getLayoutInflater().inflate(R.layout.layout_fantasy_player_stats, containerPlayerStats,false);
                        containerPlayerStats.addView(newGridPlayerStats);
                        grid = (GridLayout) newGridPlayerStats.findViewById(R.id.grid_players_stats_fantasy);
                        contentPlayers= (LinearLayout)newGridPlayerStats.findViewById(R.id.content_players_grid_fantasy);

                        // One fewer grid column than headers, since the name column lives in
                        // contentPlayers.
                        int columns = header.length() - 1;


                        grid.setColumnCount(columns);
                        for (int headerIndex = 0; headerIndex < header.length(); headerIndex++)
                        {
                            JSONObject obj = header.getJSONObject(headerIndex);
                            final String label1 = obj.getString("label1");
                            boolean sortable = obj.getBoolean("sortable");
                            LinearLayout header_infla = (LinearLayout)getLayoutInflater().inflate(R.layout.fantasy_player_headers, grid, false);
                            final TextView textLeyend = (TextView) header_infla.findViewById(R.id.names);
                            TextView order_button = (TextView) header_infla.findViewById(R.id.order_button);
                            if(sortable)
                            {
                                textLeyend.setText(label1);
                                order_button.setVisibility(View.VISIBLE);
                                // The tag holds this table's list index i and the column index,
                                // later copied into changeindex and changerow.
                                int[] intArray = new int[2];
                                intArray[0] = i;
                                intArray[1] = headerIndex;
                                textLeyend.setTag(intArray);

                                header_infla.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // A tap stores the table and column, then
                                        // ResortPlayerStatsTableTask fetches and rebuilds just
                                        // that table.
                                        tagArray = (int[])textLeyend.getTag();
                                        changeindex=tagArray[0];
                                        changerow=tagArray[1];
                                        new ResortPlayerStatsTableTask().execute(new String[]{});
                                    }
                                });
                            }
                            else
                            {
                                order_button.setVisibility(View.GONE);
                                header_infla.setGravity(Gravity.CENTER);
                                header_infla.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

                            }

                            textLeyend.setTextColor(getResources().getColor(R.color.letter_dark_1));
                            textLeyend.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                            header_infla.setGravity(Gravity.CENTER);
                            header_infla.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

                            // The first header sits above the player names in contentPlayers, and
                            // its order button is hidden.
                            if(headerIndex==0) {
                                textLeyend.setGravity(Gravity.START);
                                textLeyend.setText(label1);
                                header_infla.setGravity(Gravity.START);
                                order_button.setVisibility(View.GONE);
                                contentPlayers.addView(header_infla);
                            } else {
                                if(sortable)
                                {
                                    order_button.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    order_button.setVisibility(View.GONE);
                                }
                                textLeyend.setGravity(Gravity.CENTER);
                                textLeyend.setText(label1);
                                header_infla.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                                grid.addView(header_infla);
                            }
                        }
                        // Rows are drawn in server order; only a re-sort runs them through
                        // reorderBody.
                        for (int rowIndex = 0; rowIndex < body.length(); rowIndex++) {
                            JSONArray arr1 = body.getJSONArray(rowIndex);
                            for (int cellIndex = 0; cellIndex < arr1.length(); cellIndex++) {
                                int numberofarrays = arr1.length();
                                JSONObject obj = arr1.getJSONObject(cellIndex);
                                String label1 = obj.getString("label1");
                                List<String> headers = new ArrayList<>();
                                final TextView textLeyend = (TextView) getLayoutInflater().inflate(R.layout.fantasy_player_stats, grid, false);
                                if(obj.has("label2"))
                                {
                                    String label2 = obj.getString("label2");
                                    if(label2 == null)
                                        label2 = "";
                                    headers.add(label1);
                                    headers.add(label2);
                                    textLeyend.setText(label1 + "  " + label2.toUpperCase());
                                }
                                else
                                {
                                    headers.add(label1);
                                    textLeyend.setText(label1);
                                }
                                textLeyend.setTextColor(getResources().getColor(R.color.letter_dark_1));
                                textLeyend.setBackgroundColor(getResources().getColor(R.color.white_background));

                                if (cellIndex == 0) {  //only for gravity start and background
                                    textLeyend.setGravity(Gravity.START);
                                    textLeyend.setBackgroundResource(R.drawable.fantasy_player_stats_border);
                                    contentPlayers.addView(textLeyend);
                                } else {    //only for gravity center and colors
                                    textLeyend.setGravity(Gravity.CENTER);
                                    textLeyend.setBackgroundResource(R.drawable.fantasy_player_stats_border);
                                    grid.setBackgroundColor(getResources().getColor(R.color.white_background));
                                    grid.addView(textLeyend);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                        // JSON and null-pointer errors are logged and stop the build at that
                        // point; the tables built so far stay on screen.
                        e.printStackTrace();
                    }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                // The overlay is hidden after the build whether it finished or stopped on an
                // exception.
                emptyViewList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                txt_no_results.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.GONE);
            }
        }
    }
}
