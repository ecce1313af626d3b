/*
 * Revision number held as a long; both valueOf overloads end in the same check that it is at least
 * 1, and instances order numerically.
 */
package com.drarara.mdm.dashboard.core;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

@AutoValue
public abstract class RevisionId implements Comparable<RevisionId> {

	private static final long LOWEST_VALUE = 1;
	public static final RevisionId LOWEST_REVISION_ID = valueOf(LOWEST_VALUE);

	public static RevisionId valueOf(long revid) {
		Preconditions.checkArgument(revid >= LOWEST_VALUE, "revid must be >= " + LOWEST_VALUE);
		return new AutoValue_RevisionId(revid);
	}

	/**
	 * Parses as int, not long. "0" parses but then fails the range check with
	 * IllegalArgumentException, and text that is beyond the int range or not numeric throws
	 * NumberFormatException.
	 */
	public static RevisionId valueOf(String revid) throws NumberFormatException {
		Preconditions.checkNotNull(revid);
		return valueOf(Integer.valueOf(revid).intValue());
	}

	public abstract long longValue();

	@Override
	public String toString() {
		return String.valueOf(longValue());
	}

	@Override
	public int compareTo(RevisionId revid) {
		Preconditions.checkNotNull(revid);
		if (revid.longValue() == this.longValue()) {
			return 0;
		} else if (revid.longValue() < this.longValue()) {
			return 1;
		} else {
			return -1;
		}
	}
}
