/*
 * Supplies fragments and titles to a state-saving tab pager from two lists matched by position.
 * isExistFragment looks a tab up by the content string of known card and ranking fragments.
 * getListFragment hands out the live list, so changes a caller makes show up in getCount and
 * getItem.
 */
package com.caltavo.sportsmanias.adapters.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caltavo.sportsmanias.fragments.CardFragmentArticle;
import com.caltavo.sportsmanias.fragments.CardFragmentRumor;
import com.caltavo.sportsmanias.fragments.CardFragmentVideo;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;
import com.caltavo.sportsmanias.fragments.TabFragmentRanking;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles=new ArrayList<String>();
    private ArrayList<Fragment> listFragment=new ArrayList<Fragment>();
    
    final FragmentManager fm;
    public TabFragmentAdapter(FragmentManager fm) throws Exception {
        super(fm);
        this.fm = fm;
    }
     
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    
	@Override
    public Fragment getItem(int position) {
        // Returns null when there are no fragments. Otherwise the position must be in range.
        return listFragment != null && listFragment.size() != 0 ? listFragment.get(position) : null;
    }
     
    @Override
    public int getCount() {
        return listFragment.size();
    }
    
    /**
     * Checks every fragment and keeps overwriting the result, so the last match wins. For example,
     * with contents A, B, A, asking for "a" gives 2. With no match it returns -1.
     */
    public int isExistFragment(String s){
    	int ret = -1;
    	
    	
    	if(!listFragment.isEmpty()){
    		int i = 0;
    		for(Fragment fr : listFragment){
        		// Fragment types outside the five checked below keep this empty value.
        		String mContent = "";
        		
        		if(fr instanceof TabFragmentRanking)
        			mContent = ((TabFragmentRanking)(fr)).getmContent();
        		else if(fr instanceof CardFragmentArticle)
        			mContent = ((CardFragmentArticle)(fr)).getmContent();
        		else if(fr instanceof CardFragmentViewAll)
        			mContent = ((CardFragmentViewAll)(fr)).getmContent();
        		else if(fr instanceof CardFragmentVideo)
        			mContent = ((CardFragmentVideo)(fr)).getmContent();
        		else if(fr instanceof CardFragmentRumor)
        			mContent = ((CardFragmentRumor)(fr)).getmContent();
        	

        		if(mContent.equalsIgnoreCase(s)){
        			ret = i;
        		}
        		
        		i++;
        	}
    	}
    	
    	
    	return ret;
    }
    
    public ArrayList<Fragment> getListFragment(){
    	return this.listFragment;
    }
     
    public void addTab(Fragment f, String title,int index){
        listFragment.add(index, f);
        this.titles.add(index, title);
    }

    public void addTab(Fragment f, String title){
        listFragment.add(f);
        this.titles.add(title);
    }
    
    /**
     * Does nothing on an empty list. Otherwise it removes the same index from both lists, so they
     * stay aligned, and the index must be in range.
     */
    public void removeTab(int index){
    	if(!listFragment.isEmpty()){
    		listFragment.remove(index);
    		this.titles.remove(index);
    	}
    }
}
