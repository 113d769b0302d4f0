/*
 * Works out which main-screen tab keys to show for a user and team, and returns them as the task
 * result. Team id "-1" gets a fixed list of articles, tweets, videos and rumors. Any other id
 * queries a REST endpoint and adds one key for each feed flag set in the result, in a fixed order.
 * Any exception falls back to the same four default keys. The fields are protected, so subclasses
 * can read the ids.
 */
package com.caltavo.sportsmanias.async;

import android.os.AsyncTask;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.enums.EnumMainTabs;

import java.util.ArrayList;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncCheckTabsUserTeams extends AsyncTask<Void, Void, ArrayList<String>> {
    protected String userId;
    protected String teamId;

    public SyncCheckTabsUserTeams(String userId, String teamId){
        this.userId = userId;
        this.teamId = teamId;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> tabs;
        try{
            tabs = new ArrayList<>();

            if(teamId.equals("-1"))
            {
                tabs.add(EnumMainTabs.ARTICLES.getKey());
                tabs.add(EnumMainTabs.TWEETS.getKey());
                tabs.add(EnumMainTabs.VIDEOS.getKey());
                tabs.add(EnumMainTabs.RUMORS.getKey());
            }
            else
            {
                RestData res;
                // userId and teamId are placed into the path in that order.
                String url = String.format("https://www.teamfeed.example/AppUser/check_tabs_teams_user/1.0/%s/%s.json", userId, teamId);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                res = restTemplate.getForObject(url, RestData.class);

                // A null result returns an empty list, not the defaults. Example: if only the
                // article and schedule flags are set, the list is [ARTICLES key, SCHEDULE key].
                if(res.getResult() != null){
                    if (res.getResult().isFeed_article()){
                        tabs.add(EnumMainTabs.ARTICLES.getKey());
                    }
                    if (res.getResult().isFeed_tweet()){
                        tabs.add(EnumMainTabs.TWEETS.getKey());
                    }
                    if (res.getResult().isFeed_video()){
                        tabs.add(EnumMainTabs.VIDEOS.getKey());
                    }
                    if (res.getResult().isFeed_rumor()){
                        tabs.add(EnumMainTabs.RUMORS.getKey());
                    }
                    if (res.getResult().isFeed_schedule()){
                        tabs.add(EnumMainTabs.SCHEDULE.getKey());
                    }
                    if (res.getResult().isFeed_standing()){
                        tabs.add(EnumMainTabs.STANDINGS.getKey());
                    }
                }
            }
        } catch (Exception e) {
            // Network errors, a null body and a null teamId all end here and give the same four
            // tabs as "-1".
            tabs = new ArrayList<>();
            tabs.add(EnumMainTabs.ARTICLES.getKey());
            tabs.add(EnumMainTabs.TWEETS.getKey());
            tabs.add(EnumMainTabs.VIDEOS.getKey());
            tabs.add(EnumMainTabs.RUMORS.getKey());
        }
        return tabs;
    }
}
