package com.drarara.mdm.runtime.model.dataaccess;

/**
 * SF_FLAG_UNTOUCHED is null, so compare with Objects.equals or ==, not value.equals(...). In SQL
 * an untouched row needs IS NULL, since = never matches null.
 */
public class SfFlagValues {

	/**
	 * Value of S$F field when this (source) row has not been touched. Either
	 * because it has not been loaded, it has been rebulilt, or it has been
	 * exported as unmatched. Therefore, no data changes have been reported to the
	 * golden.
	 */
	public static final String SF_FLAG_UNTOUCHED = null;

	/**
	 * Value of S$F field when this row has been touched but not overriden. Either
	 * it has been loaded since last used for matching, or one of its columns have
	 * been modified. Therefore, this means some data changes have been reported to
	 * the golden.
	 */
	public static final String SF_FLAG_TOUCHED_OVERRIDE = "1";

	/**
	 * Value of S$F field when this row has been touched and overriden. Either it
	 * has been loaded since last used for matching, or one of its columns have been
	 * modified. Additionally, some attributes of the golden have been overriden for
	 * this source. Therefore, this means some non-overriden data changes existing
	 * in the source are not reported to the golden.
	 */
	public static final String SF_FLAG_TOUCHED_UNOVERRIDE = "0";

}
