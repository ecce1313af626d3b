/*
 * Pairs a user name with its ProfileData and derives locale-based default display settings.
 * defaultProfileData() reads date patterns and number separators from the JDK's locale data for a
 * language tag; the shorter constructors chain down to it and end at the three-argument
 * constructor, which rejects a null name or data. Equality and hash code consider only the user
 * name.
 */
package com.drarara.mdm.platform.userprofile;

import com.google.common.base.Preconditions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.annotation.Nonnull;

public class UserProfile {

	/**
	 * Resolves to "en-US"; used when only a user name is given.
	 */
	public static final String DEFAULT_LANGUAGE_TAG = Locale.US.toLanguageTag();

	/**
	 * Returns the default profile data for the given language.
	 * @param language the language tag
	 * @return the default profile data
	 */
	public static ProfileData defaultProfileData(@Nonnull String language) {

		Preconditions.checkNotNull(language,"language must not be null");

		// An unrecognized tag does not throw here and yields the JDK's fallback formats.
		Locale locale = Locale.forLanguageTag(language);
		// The cast assumes the JDK's default date format provider, which returns SimpleDateFormat;
		// the medium date style becomes the default date format.
		SimpleDateFormat dateformat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		String defaultDateFormat = replaceUnsupportedElementsInDefaultPattern(dateformat.toPattern());
		// Combines the medium date style with the full time style, whose zone letters such as
		// "zzzz" are then stripped.
		dateformat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL, locale);
		String defaultDateTimeFormat = replaceUnsupportedElementsInDefaultPattern(dateformat.toPattern());
		// For Locale.US the decimal and grouping separators come out as "." and ",".
		final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		final String defaultDecimalSeparator = String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
		final String defaultThousandSeparator = String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator());
		final DensityMode defaultDensityMode = DensityMode.STANDARD;
		// Only language, formats, separators and density mode are set; timezone and all personal
		// fields stay null.
		return ProfileData.builder().language(language)
					.dateFormat(defaultDateFormat)
					.dateTimeFormat(defaultDateTimeFormat)
					.decimalSeparator(defaultDecimalSeparator)
					.thousandSeparator(defaultThousandSeparator)
					.densityMode(defaultDensityMode)
					.build();
	}

	/**
	 * Removes the pattern letters G, W, F, K, Z and z from a default pattern returned by java,
	 * as they are not supported for the date time formats.
	 *
	 * @param defaultPattern the pattern returned by java
	 * @return the pattern stripped of unsupported character
	 */
	private static String replaceUnsupportedElementsInDefaultPattern(final String defaultPattern) {
		// replace is case-sensitive and removes every occurrence while keeping surrounding
		// characters, so "h:mm:ss a zzzz" becomes "h:mm:ss a " and lowercase letters like 'k' or
		// 'w' survive.
		return defaultPattern
				.replace("G","")
				.replace("W","")
				.replace("F","")
				.replace("K","")
				.replace("Z","")
				.replace("z","");
	}

	private String userName;
	/**
	 * Never null after construction, because setProfileData rejects null.
	 */
	private ProfileData profileData;

	public UserProfile(String userName) {
		this(userName, DEFAULT_LANGUAGE_TAG);
	}

	public UserProfile(String userName,String language) {
		this(userName, defaultProfileData(language));
	}

	/**
	 * Every constructor ends here, so the null checks on name and data apply to all of them.
	 */
	public UserProfile(String userName,ProfileData profileData) {
		this.userName=Preconditions.checkNotNull(userName,"userName must not be null");
		setProfileData(profileData);
	}

	public ProfileData getProfileData() {
		return profileData;
	}

	public void setProfileData(ProfileData profileData) {
		Preconditions.checkNotNull(profileData,"profileData must not be null");
		this.profileData = profileData;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Uses only userName, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserProfile other = (UserProfile) obj;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		return true;
	}


}
