/*
 * Robolectric tests for building and editing a manual fantasy team. The create path runs from the
 * names dialog through the player picker, with its position filter and pick count, to the confirm
 * screen, which saves the team and opens the success screen. The edit path starts from a team
 * stored on the server with Fantasy.saveManualTeam, goes through the same picker and confirm
 * screens, and ends on the main screen. Both paths check the saved roster by asking the server
 * directly through serverRoster. The last test covers a user with no manual teams and a team id
 * the server does not know.
 */
package com.caltavo.sportsmanias;

import static com.caltavo.sportsmanias.Fantasy.texts;
import static com.caltavo.sportsmanias.Fantasy.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.SMFantasyPlayer;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A manual fantasy team, and editing its roster. */
@RunWith(AppTestRunner.class)
public class FantasyManualTeamTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The picker fills its list later, so this waits for an adapter before handing the list back.
     */
    private static ListView playersOf(Activity picker) {
        ListView list = picker.findViewById(R.id.list_players);
        waitUntil("the players are listed", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Clicks the first direct child of the positions bar whose text equals position exactly, such
     * as "QB" or "K".
     */
    private static void tapPosition(Activity picker, String position) {
        ViewGroup bar = picker.findViewById(R.id.positions_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(position)) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        // A position missing from the bar fails the test here rather than leaving the filter
        // unchanged.
        throw new AssertionError("no position " + position);
    }

    /** The players that the server lists as on the team. */
    private static List<String> serverRoster(String userId, String sport, String teamId) throws Exception {
        // Posts userId, sport and team_id to getPlayers and keeps, in the server's order, the
        // names whose "selected" flag is true; for example [{A, selected true}, {B, selected
        // false}] gives [A].
        JSONArray list = Fantasy.call("https://www.teamhub.example/FantasyMobile/getPlayers",
                new JSONObject().put("userId", userId).put("sport", sport).put("team_id", teamId))
                .getJSONObject("result").getJSONArray("list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getBoolean("selected")) {
                names.add(list.getJSONObject(i).getString("name"));
            }
        }
        return names;
    }

    @Test
    public void createsAManualTeam() throws Exception {
        String userId = Fantasy.signIn();
        Intent start = new Intent(context, FantasyManualActivity.class).putExtra("sportId", "football").putExtra("providerFantasyId", "manual");
        Activity names = Screens.start(start);
        EditText league = names.findViewById(R.id.edit_league_name);
        EditText team = names.findViewById(R.id.edit_team_name);
        // Submitting with both names empty marks each field "Required" and starts no screen.
        names.findViewById(R.id.dialog_btn_1).performClick();
        assertEquals("Required", league.getError());
        assertEquals("Required", team.getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        league.setText("Office League");
        team.setText("Blue Sharks");
        names.findViewById(R.id.dialog_btn_1).performClick();

        Activity picker = Screens.follow(FantasyManualPlayersActivity.class, 1000);
        ListView list = playersOf(picker);
        // With the ALL filter the football picker lists 16 players, and its header shows the
        // uppercased league and team joined by " | ".
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(texts(picker).containsAll(Arrays.asList("OFFICE LEAGUE | BLUE SHARKS", "0 PLAYERS PICKED", "ALL", "QB", "DEF")));
        // Confirming with nothing picked is refused with a toast.
        picker.findViewById(R.id.dialog_btn_1).performClick();
        assertEquals("PICK AT LEAST ONE PLAYER", ShadowToast.getTextOfLatestToast());

        // the QB filter shows the quarterbacks with their rank among quarterbacks
        tapPosition(picker, "QB");
        // The QB filter narrows the list to two quarterbacks, each ranked among quarterbacks only.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(picker).containsAll(Arrays.asList("Drew Vance", "#1", "Sam Ford", "#2")));
        Fantasy.tapRow(list, "Sam Ford");
        tapPosition(picker, "K");
        // Picks made under the QB filter survive switching to K, so the count reaches 2.
        Fantasy.tapRow(list, "Jordan Hale");
        assertTrue(texts(picker).contains("2 PLAYERS PICKED"));
        picker.findViewById(R.id.dialog_btn_1).performClick();

        // The confirm screen gets the two picked players and the "add" action as extras.
        Intent confirmIntent = Screens.nextStarted(1000);
        Screens.assertStarted(FantasyConfirmRosterActivity.class, confirmIntent);
        ArrayList<SMFantasyPlayer> picked = confirmIntent.getParcelableArrayListExtra("tag_data_players");
        assertEquals(2, picked.size());
        assertEquals("add", confirmIntent.getStringExtra("tag_action"));
        Activity confirm = Screens.start(confirmIntent);
        assertTrue(texts(confirm).containsAll(Arrays.asList("OFFICE LEAGUE | BLUE SHARKS", "Sam Ford", "QB", "Jordan Hale", "K")));
        confirm.findViewById(R.id.dialog_btn_1).performClick();
        // a second tap while the team is being saved saves nothing more
        confirm.findViewById(R.id.dialog_btn_1).performClick();

        // Saving posts to the server, so the success screen may take up to this wait to be
        // started.
        Intent added = Screens.nextStarted(15000);
        Screens.assertStarted(SuccessfulAddedTeamsActivity.class, added);
        // Waits for the app's background work to end before counting, so that exactly one team on
        // the server shows the second tap added nothing.
        Fantasy.waitUntil("the saves end", () -> !AppTestRunner.appCodeRunsInBackground());
        assertEquals(1, Fantasy.call("https://www.teamhub.example/FantasyMobile/getTeams/1.0/" + userId + ".json", new JSONObject())
                .getJSONObject("result").getJSONArray("list").length());
        assertEquals("Blue Sharks", added.getStringExtra("teamName"));
        // The confirm screen finishes with RESULT_OK, which the picker handles below.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        String teamId = added.getStringExtra("id");
        assertNotNull("the team is in the local DB", SportsmaniasApplication.getInstance().getTeamById(teamId));
        // The server lists the roster in its own order: Sam Ford was picked first, yet Jordan Hale
        // comes first.
        assertEquals(Arrays.asList("Jordan Hale", "Sam Ford"), serverRoster(userId, "football", teamId));

        // the saved team closes the players step too
        shadowOf(picker).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void editsTheRosterOfAManualTeam() throws Exception {
        String userId = Fantasy.signIn();
        // Stores a basketball team with two players straight on the server, so the edit list has
        // something to show.
        String teamId = Fantasy.saveManualTeam(userId, "basketball", "Hoops Club", "Net Gains", "ba-001", "ba-005");

        Activity edit = Screens.start(new Intent(context, EditFantasyManualTeamActivity.class));
        ListView teams = edit.findViewById(R.id.list_team);
        waitUntil("the teams are listed", () -> teams.getAdapter() != null);
        assertTrue(texts(edit).containsAll(Arrays.asList("EDIT FANTASY ROSTERS", "Hoops Club", "Net Gains")));
        // Tapping the team opens the picker in "edit" mode for that team id.
        Fantasy.tapRow(teams, "Net Gains");
        Intent open = Screens.nextStarted(1000);
        assertEquals(1000, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        assertEquals("edit", open.getStringExtra("tag_action"));
        assertEquals(teamId, open.getStringExtra("tag_team_id"));

        Activity picker = Screens.start(open);
        ListView list = playersOf(picker);
        // The picker starts with the team's two stored players already picked.
        assertTrue(texts(picker).contains("2 PLAYERS PICKED"));
        Fantasy.tapRow(list, "Taylor Diaz");    // off the team
        Fantasy.tapRow(list, "Cameron Nash");   // on it
        picker.findViewById(R.id.dialog_btn_1).performClick();
        Activity confirm = Screens.start(Screens.nextStarted(1000));
        confirm.findViewById(R.id.dialog_btn_1).performClick();

        // An edit ends on the main screen for the team rather than on the success screen.
        Intent main = Screens.nextStarted(15000);
        Screens.assertStarted(MainActivity.class, main);
        assertEquals(teamId, main.getStringExtra("teamId"));
        assertEquals("Net Gains", main.getStringExtra("teamName"));
        // After the edit the server holds Avery Vance and Cameron Nash; Taylor Diaz is gone.
        assertEquals(Arrays.asList("Avery Vance", "Cameron Nash"), serverRoster(userId, "basketball", teamId));

        // its main screen: the tabs and cards of the teams its players play for (Lakeport Comets, Sunset Coast Waves)
        MainActivity home = (MainActivity) Screens.start(main);
        RecyclerView cards = Cards.list(Cards.tab(home, CardFragmentViewAll.class));
        // Card 1 is read below, so at least two items must be in the list first.
        waitUntil("the cards", () -> cards.getAdapter().getItemCount() > 1);
        assertEquals("VIEW ALL", ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        List<String> card = Screens.visibleTexts(Cards.card(cards, 1));
        // The card's texts are the failure message, so a miss shows what the card did hold.
        assertTrue(card.toString(), card.stream().anyMatch(t -> t.contains("Lakeport Comets") || t.contains("Sunset Coast Waves")));
    }

    @Test
    public void editListWithoutManualTeamsSaysSoAndAnUnknownTeamCannotBeEdited() {
        Fantasy.signIn();
        Activity edit = Screens.start(new Intent(context, EditFantasyManualTeamActivity.class));
        View noResults = edit.findViewById(R.id.no_results);
        // With no manual teams the edit list shows its no_results view instead of rows.
        waitUntil("the empty list", () -> noResults.getVisibility() == View.VISIBLE);

        // Opens the picker in edit mode for a team id the server does not know, with the other
        // extras filled.
        Intent other = new Intent(context, FantasyManualPlayersActivity.class).putExtra("tag_action", "edit")
                .putExtra("tag_team_id", "no-such-team").putExtra("tag_sport_id", "football")
                .putExtra("tag_team_name", "X").putExtra("tag_league_name", "Y").putExtra("tag_provider_fantasy_id", "sportsmanias");
        Activity picker = Screens.start(other);
        View pickerNoResults = picker.findViewById(R.id.no_results);
        waitUntil("the refusal", () -> pickerNoResults.getVisibility() == View.VISIBLE);
        // The picker refuses with a toast and shows its no_results view.
        assertEquals("This team can't be edited.", ShadowToast.getTextOfLatestToast());
    }
}
