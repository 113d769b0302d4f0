package com.caltavo.sportsmanias.enums;

/**
 * Five social link kinds, declared as lowercase constant names.
 */
public enum EnumSocialLinks {
	facebook,
	google,
	youtube,
	twitter,
	instagram;
}
