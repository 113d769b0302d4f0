/*
 * Describes one tab: its name, an image URL, an untyped list of entries, a Sponsor and a page
 * number. TabButtonsView reads each tab's name and image URL to build and cache that tab's icon
 * button.
 */
package com.caltavo.sportsmanias.emojimanias.model.dto;

import java.util.ArrayList;

public class TabMenu {

    private String tabMenuName;
    private String tabMenuImageUrl;
    /**
     * Typed as Object, so the list can hold entries of any kind; the getter and setter hand over
     * the list reference itself rather than a copy.
     */
    private ArrayList<Object> tabMenuEmojis;
    private Sponsor sponsor;
    private int page;

    public int getPage() { return page; }

    public void setPage(int page) { this.page = page; }

    public TabMenu(String _tabMenuName,
                   String _tabMenuImageUrl,
                   ArrayList<Object> _tabMenuEmojis,
                   Sponsor _sponsor,
                   int _page)
    {
        tabMenuName      = _tabMenuName;
        tabMenuImageUrl  = _tabMenuImageUrl;
        tabMenuEmojis    = _tabMenuEmojis;
        sponsor          = _sponsor;
        page             = _page;
    }

    public String getTabMenuName() {
        return tabMenuName;
    }

    public void setTabMenuName(String tabMenuName) {
        this.tabMenuName = tabMenuName;
    }

    public String getTabMenuImageUrl() { return tabMenuImageUrl; }

    public void setTabMenuImageUrl(String tabMenuImageUrl) { this.tabMenuImageUrl = tabMenuImageUrl; }

    public ArrayList<Object> getTabMenuEmojis() {
        return tabMenuEmojis;
    }

    public void setTabMenuEmojis(ArrayList<Object> tabMenuEmojis) {
        this.tabMenuEmojis = tabMenuEmojis;
    }

    public Sponsor getSponsor() { return sponsor; }

    public void setSponsor(Sponsor sponsor) { }

}
