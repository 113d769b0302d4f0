package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.ScoresListAdapter;

import java.util.ArrayList;

/**
 * A Fragment showing detail of the list of matches.
 */
public class TabFragmentScores extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static String KEY_CONTENT = "TabFragment:content";
    private static String KEY_MATCHES = "TabFragment:matches";
    OnListenerScores mCallback;
    ListView listView;
    ArrayList<Match> matches;
    private String mContent;
    private SwipeRefreshLayout swipe;

    /**
     * Construct a new fragment instance with some content.
     *
     * @param content title for tab (not currently used, but could be).
     * @param matches matches to show in the list
     * @return new fragment for tab
     */
    public static TabFragmentScores newInstance(String content, ArrayList<Match> matches) {
        // The values go into the arguments Bundle so that a fragment the system recreates with the
        // no-argument constructor still gets its content and matches.
        TabFragmentScores fragment = new TabFragmentScores();

        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        args.putParcelableArrayList(KEY_MATCHES, matches);
        fragment.setArguments(args);

        fragment.mContent = content;
        return fragment;
    }

    /**
     * Casting here makes a host activity that lacks OnListenerScores fail as soon as it attaches,
     * rather than later on the first refresh.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            mCallback = (OnListenerScores) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerScores");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString(KEY_CONTENT);
            matches = getArguments().getParcelableArrayList(KEY_MATCHES);
        }

        // This runs after the arguments are read, so saved state overrides them when both are
        // present.
        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            matches = savedInstanceState.getParcelableArrayList(KEY_MATCHES);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_scores, null);
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // The progress spinner cycles through these four colours in order.
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright,
                android.R.color.holo_blue_dark,
                android.R.color.holo_blue_dark);
        swipe.setOnRefreshListener(this);
        listView = null;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView == null) {
            // The list lives inside the swipe layout, so this relies on onCreateView having set
            // swipe. The adapter is created once per view; later resumes just tell it to redraw the
            // current matches.
            listView = (ListView) swipe.findViewById(R.id.listView);
            listView.setAdapter(new ScoresListAdapter(getActivity(), matches));
        } else {
            if (listView.getAdapter() != null) {
                ScoresListAdapter adapter = (ScoresListAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These use the same keys as the arguments, so onCreate reads them back the same way.
        outState.putString(KEY_CONTENT, mContent);
        outState.putParcelableArrayList(KEY_MATCHES, matches);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // The fragment does no loading itself; the host activity gets the swipe layout and handles
        // the refresh.
        mCallback.onRefreshScores(swipe);
    }

    // Container Activity must implement this interface
    public interface OnListenerScores {
        public void onRefreshScores(SwipeRefreshLayout swipe);
    }
}
