/*
 * Fetches the current user's teams from the server, first copying fantasy teams' league ids into
 * the matching local team records. It then fills each returned team's league id and code from the
 * local records and gives the list to the RecyclerView, creating its adapter on the first run.
 * doInBackground fills mData and returns true only when a result arrived, and onPostExecute reads
 * both.
 */
package com.caltavo.sportsmanias.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.FantasyMyTeams;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.adapters.list.MyTeamListAdapter;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncMyTeams extends AsyncTask<String, Void, Boolean> {

	private Context context;
	ArrayList<Team> mData;
	private RecyclerView myTeamList;

	public SyncMyTeams(Context context, RecyclerView myTeamsList) {
		this.context = context;
		this.myTeamList = myTeamsList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// An adapter already in place is told to update its menu mode before the reload starts.
		if(myTeamList.getAdapter() != null) {
			((MyTeamListAdapter) myTeamList.getAdapter()).updateModeMenu();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean response = false;
		try {
			// Builds ".../my_teams/1.1/<id of the application's current user>.json".
			String url = String.format("https://www.sportsmanias.com/AppUser/my_teams/1.1/%s.json", SportsmaniasApplication.getInstance().getUser_2().getUserId());

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
			RestData res = restTemplate.getForObject(url, RestData.class);

			if (res != null && res.getResult() != null) {
				// Fantasy teams only update records already stored locally; ids with no local team
				// are skipped.
				if(res.getResult().getFantasy() != null && res.getResult().getFantasy().getTeamList() != null) {
					FantasyMyTeams fmyteams = res.getResult().getFantasy();
					for (Team fantasyTeam : fmyteams.getTeamList()) {
						DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(fantasyTeam.getId());
						if(dbTeam != null) {
							dbTeam.setStrLeagueid(fantasyTeam.getStrLeagueid());
							// 2 marks the record as modified
							dbTeam.setStatus(2);
							ApplicationDataContext dataContext = SportsmaniasApplication.getInstance().getDataContext();
							dataContext.teamObjectSet.save(dbTeam);
						}
					}
				}

				// A null team array throws here and lands in the catch, which leaves an empty list
				// and false.
				mData = new ArrayList<Team>(Arrays.asList(res.getResult().getMyteams()));
				for (int i = 0; i < mData.size(); i++) {
					DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(mData.get(i).getId());
					if(dbTeam != null) {
						// Local league id and code replace the server's values whenever a local
						// record exists.
						mData.get(i).setStrLeagueid(dbTeam.getStrLeagueid());
						mData.get(i).setStrLeagueCode(dbTeam.getStrLeagueCode());
					}
				}

				response = true;
			} else {
				mData = new ArrayList<Team>();
			}

		} catch (Exception e) {
			mData = new ArrayList<Team>();
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Boolean res) {

		// Every false path leaves mData empty, so a failed load leaves the adapter and its current
		// list untouched.
		if(res || !mData.isEmpty()){
			if(myTeamList.getAdapter() == null) {
				// The context must be a MainActivity, which the adapter requires.
				myTeamList.setAdapter(new MyTeamListAdapter(mData, (MainActivity)context));
			}else{
				((MyTeamListAdapter)myTeamList.getAdapter()).setData(mData);
			}
		}
	}

	/**
	 * Returns a one-based position matched by id, or 0 when absent; for example, a match at index
	 * 2 returns 3.
	 */
	public int indexTeamInMyteams(ArrayList<Team> currentTeams, Team myTeam) {

		int index = -1;
		int i = 0;
		for(Team team : currentTeams) {
			if(team.getId().equals(myTeam.getId())) {
				index = i;
				break;
			}
			i++;
		}
		return index+1;
	}
}
