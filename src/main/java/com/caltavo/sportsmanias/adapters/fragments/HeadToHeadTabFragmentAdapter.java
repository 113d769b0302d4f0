/*
 * Feeds a tab pager from two lists that run side by side: one of fragments and one of their
 * titles, matched by position. addTab inserts into both lists at the same index. removeTab drops a
 * title and, for the preview tab, the first TabRecapParcel fragment.
 */
package com.caltavo.sportsmanias.adapters.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltavo.sportsmanias.fragments.TabRecapParcel;

import java.util.ArrayList;

public class HeadToHeadTabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles=new ArrayList<String>();
    private ArrayList<Fragment> listFragment=new ArrayList<Fragment>();
    public HeadToHeadTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
     
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    
    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }
     
    @Override
    public int getCount() {
        return listFragment.size();
    }
     
    /**
     * The index must be between 0 and the current size, or List.add throws.
     */
    public void addTab(Fragment f, String title,int index){
        listFragment.add(index, f);
        this.titles.add(index, title);
    }

    public void addTab(Fragment f, String title){
        listFragment.add(f);
        this.titles.add(title);
    }
    
    public void removeTab(String title){
    	// Matches "Preview" in any case, then removes only the first TabRecapParcel found. If none
    	// exists, the fragment list stays unchanged.
    	if(title.equalsIgnoreCase("Preview")){
    		int i = 0, search_index = -1;
	    	for(Fragment f : listFragment){
	    		if(f instanceof TabRecapParcel){
	    			search_index = i;
	    			break;
	    		}
	    		
	    		i++;
	    	}
	    	if(search_index >= 0){
	    		listFragment.remove(search_index);
	    	}
    	}
    	// List.remove(Object) drops the first title equal to the argument. This comparison is
    	// case-sensitive.
    	this.titles.remove(title);
    }
}
