package com.caltavo.sportsmanias.enums;

/**
 * Eight provider constants: three social networks, three SM_ kinds, SKIPSTEP and EMAIL.
 */
public enum Provider {
	FACEBOOK,
	GOOGLE,
	TWITTER,
	SM_REGISTER,
	SM_LOGIN,
	SM_DUMMY,
	SKIPSTEP,
	EMAIL;
	
}
