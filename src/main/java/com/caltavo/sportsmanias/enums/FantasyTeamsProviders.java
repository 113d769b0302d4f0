package com.caltavo.sportsmanias.enums;

/**
 * Fantasy team sources: three named services plus MANUAL entry.
 */
public enum FantasyTeamsProviders {
	
	YAHOO,
	CBS,
	ESPN,
	MANUAL;
	
}
