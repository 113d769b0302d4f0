/*
 * Carries the display settings for a sponsor: a banner string, two integers for spacing and start
 * position, and separate messages for portrait and landscape orientation. The constructor sets all
 * five values and each has a plain getter and setter, so an instance can be built once and
 * adjusted field by field later.
 */
package com.caltavo.sportsmanias.emojimanias.model.dto;

public class Sponsor {

    private String sponsorBanner;
    private int sponsorSpacing;
    private int sponsorBannerStart;
    private String sponsorMessagePortrait;
    private String sponsorMessageLandscape;

    /**
     * Parameter names differ from the fields: _msg fills sponsorBanner, _msgSpacing fills
     * sponsorSpacing and _msgStart fills sponsorBannerStart.
     */
    public Sponsor(String _msg, int _msgSpacing, int _msgStart, String _msgPortrait, String _msgLandscape)
    {
        sponsorBanner            = _msg;
        sponsorSpacing           = _msgSpacing;
        sponsorBannerStart       = _msgStart;
        sponsorMessagePortrait   = _msgPortrait;
        sponsorMessageLandscape  = _msgLandscape;
    }

    public String getSponsorBanner() { return sponsorBanner; }
    public void setSponsorBanner(String sponsorBanner) { this.sponsorBanner = sponsorBanner; }

    public int getSponsorSpacing() { return sponsorSpacing; }
    public void setSponsorSpacing(int sponsorSpacing) { this.sponsorSpacing = sponsorSpacing; }

    public int getSponsorBannerStart() { return sponsorBannerStart; }
    public void setSponsorBannerStart(int sponsorBannerStart) { this.sponsorBannerStart = sponsorBannerStart; }

    public String getSponsorMessagePortrait() { return sponsorMessagePortrait; }
    public void setSponsorMessagePortrait(String sponsorMessagePortrait) { this.sponsorMessagePortrait = sponsorMessagePortrait; }

    public String getSponsorMessageLandscape() { return sponsorMessageLandscape; }
    public void setSponsorMessageLandscape(String sponsorMessageLandscape) { this.sponsorMessageLandscape = sponsorMessageLandscape; }

}
