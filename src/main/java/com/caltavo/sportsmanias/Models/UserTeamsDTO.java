/*
 * Holds one team a user follows and carries it between Android components through Parcelable. The
 * private constructor and writeToParcel handle the same ten fields in the same order, and CREATOR
 * uses that constructor to rebuild an object. Equality and hashing go by team id, while sorting
 * goes by team name. Getters turn a null team name or league code into an empty string, so callers
 * such as toString and compareTo never see null there.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ordering by name and equality by id differ. Two different teams that share a name compare as 0
 * but are not equal.
 */
public class UserTeamsDTO implements Comparable<UserTeamsDTO>,Parcelable{
	private String userId, teamId, teamName; 
	private String leagueCode, leagueId;
	private boolean suggested; 
	private int markToDelete, markToAdd;
	private boolean isFantasyTeam;
	/**
	 * Starts as true for objects made with the no-argument constructor. A parcelled copy takes the
	 * value from the byte that was written.
	 */
	private boolean enabledForRemove = true;
	
	public UserTeamsDTO() {
		super();
	}
	
	public static final Parcelable.Creator<UserTeamsDTO> CREATOR = new Parcelable.Creator<UserTeamsDTO>() {  
		public UserTeamsDTO createFromParcel(Parcel in) {  
			return new UserTeamsDTO(in);  
		}  
		public UserTeamsDTO[] newArray(int size) {  
			return new UserTeamsDTO[size];  
		}  
	};
	
	/**
	 * Must read fields in exactly the order writeToParcel writes them. Booleans travel as one byte
	 * each, and any non-zero byte reads back as true.
	 */
	protected UserTeamsDTO(Parcel in) {  
        userId = in.readString();
        teamId = in.readString();
        teamName = in.readString();
        suggested = in.readByte() != 0;
        markToDelete = in.readInt();
        markToAdd = in.readInt();
        enabledForRemove = in.readByte() != 0;
        leagueCode = in.readString();
        isFantasyTeam = in.readByte() != 0;
        leagueId = in.readString();
    }
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getTeamName() {
		return teamName == null ? "" : teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	
	/**
	 * Builds the image address by appending the team id to a fixed path.
	 */
	public String getTeam_img(){
		return "https://www.teamsite.example/AppTeam/get_image/" + getTeamId();
	}

	public boolean isEnabledForRemove() {
		return enabledForRemove;
	}

	public void setEnabledForRemove(boolean enabledForRemove) {
		this.enabledForRemove = enabledForRemove;
	}
	
	/**
	 * Picks the fantasy or regular logo path by isFantasyTeam, then puts the team id into the %s
	 * slot.
	 */
	public String getTeam_new_img(){
		return isFantasyTeam() ? 
				String.format("http://static.teamassets.example/img/teams/fantasy/%s_logo_m.png", getTeamId())
				:
				String.format("http://static.teamassets.example/img/teams/%s_logo_m.png", getTeamId());
	
	}
	
	public boolean isFantasyTeam(){
		return isFantasyTeam;
	}
	
	public void setIsFantasyTeam(boolean fantasy){
		isFantasyTeam = fantasy;
	}
	
	@Override
	public String toString() {
		return getTeamName(); 
	}
	
	/**
	 * Two objects are the same team when their team ids match (ignoring case), as in
	 * AppGlobalSettings: each screen builds its own objects for the same team.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof UserTeamsDTO) || teamId == null) return false;
		return teamId.equalsIgnoreCase(((UserTeamsDTO) other).teamId);
	}

	@Override
	public int hashCode() {
		// Lower-cases the id so that ids equal under equalsIgnoreCase hash alike. For example,
		// "ABC" and "abc" both hash as "abc". A null id hashes to 0.
		return teamId == null ? 0 : teamId.toLowerCase().hashCode();
	}

	@Override
	public int compareTo(UserTeamsDTO another) {
		// Uses getTeamName, so a null name sorts as an empty string, ahead of any non-empty name.
		return getTeamName().compareTo(another.getTeamName());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(teamId);
		dest.writeString(teamName);
		dest.writeByte((byte) (suggested ? 1 : 0)); 
		dest.writeInt(markToDelete);
		dest.writeInt(markToAdd);  
		dest.writeByte((byte) (enabledForRemove ? 1 : 0));
		dest.writeString(leagueCode);
		dest.writeByte((byte) (isFantasyTeam ? 1 : 0));
		dest.writeString(leagueId);
		
	}

	public void setLeagueCode(String leagueCode){
		this.leagueCode = leagueCode;
	}
	
	public String getLeagueCode(){
		return this.leagueCode == null ? "" : this.leagueCode;
	}
	
	public void setLeagueId(String leagueId){
		this.leagueId = leagueId;
	}
	
	public String getLeagueId(){
		return this.leagueId;
	}
	
}
