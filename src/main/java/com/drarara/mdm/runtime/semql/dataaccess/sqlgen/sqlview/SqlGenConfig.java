/*
 * Supplies the switches that steer SQL generation, each read from a system property named by the
 * shared prefix plus a short name. Index hints, meaningful aliases, alias length and security
 * explanation are read on first use, kept in static fields, and can be replaced by their setters.
 * The other switches are read again on every call.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.util.lang.SystemProperties;

public class SqlGenConfig {

	/**
	 * Property names are read under this prefix, so "alias.length" is looked up as
	 * com.drarara.mdm.data.sql.alias.length.
	 */
	private static final String PROP_PREFIX = "com.drarara.mdm.data.sql.";

	/**
	 * Null means not read yet: the first getter call fills the field from the property, and a
	 * setter called before that means the property is never consulted.
	 */
	private static Boolean sUseIndexHints = null;
	private static Boolean sUseMeaningfulAliases = null;
	private static Integer sAliasLength = null;
	private static Boolean sExplainSecurity = null;

	private static Boolean sDisplayNamesRemoveNulls;
	private static String sDisplayNamesNullPlaceHolder;
	private static Boolean sUseIDForNullRecordDisplayNames;
	private static Integer sDisplayNameDepthLimit;
	private static Boolean sDisplayNamesNullOnNullReferenced;

	private SqlGenConfig() {
		// no op
	}

	private static boolean booleanProp(final String propName, final boolean defaultValue) {
		return SystemProperties.booleanProp(PROP_PREFIX + propName, defaultValue);
	}

	private static String stringProp(final String propName, final String defaultValue) {
		return SystemProperties.stringProp(PROP_PREFIX + propName, defaultValue);
	}

	private static int intProp(final String propName, final int defaultValue) {
		return SystemProperties.intProp(PROP_PREFIX + propName, defaultValue);
	}

	/**
	 * Read on every call, so a change to the system property applies to the next generated join.
	 */
	public static boolean explainSubselectAndJoins() {
		return booleanProp("explainSubselectAndJoins", false);
	}

	public static boolean useIndexHints() {
		if (sUseIndexHints == null) {
			sUseIndexHints = booleanProp("useIndexHints", false);
		}

		return sUseIndexHints;
	}

	public static void setUseIndexHints(final boolean pUseIndexHints) {
		sUseIndexHints = pUseIndexHints;
	}

	public static boolean useMeangingfulAliases() {
		if (sUseMeaningfulAliases == null) {
			// Defaults to true when the property is absent.
			sUseMeaningfulAliases = booleanProp("alias.meaningful", true);
		}

		return sUseMeaningfulAliases;
	}

	public static int aliasLength() {
		if (sAliasLength == null) {
			// Defaults to 5 when the property is absent.
			sAliasLength = intProp("alias.length", 5);
		}

		return sAliasLength;
	}

	public static boolean explainSecurity() {
		if (sExplainSecurity == null) {
			sExplainSecurity = booleanProp("explainsecu", false);
		}

		return sExplainSecurity;
	}

	public static void setUseMeaningfulAliases(final boolean pUseMeaningfulAliases) {
		sUseMeaningfulAliases = pUseMeaningfulAliases;
	}

	public static void setAliasLength(final int pAliasLength) {
		sAliasLength = pAliasLength;
	}

	public static void setExplainSecurity(final boolean pExplainSecurity) {
		sExplainSecurity = pExplainSecurity;
	}

	/**
	 * The property is a disable switch, so this returns true when it is absent and false only when
	 * "disableNestedAnyShortcutCorrelation" is set to true.
	 */
	public static boolean useNestedAnyShortcutCorrelation() {
		return !booleanProp("disableNestedAnyShortcutCorrelation", false);
	}
	
	public static boolean useTypeSafeEqualInJoinCondition() {
		return booleanProp("useTypeSafeEqualInJoinCondition", false);
	}
}
