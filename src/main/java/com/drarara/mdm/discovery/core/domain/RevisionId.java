/*
 * Revision numbers start at 1, are built from a long or a decimal string, and are ordered
 * numerically; both factories end in the same range check.
 */
package com.drarara.mdm.discovery.core.domain;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RevisionId implements Comparable<RevisionId> {
	private static final long LOWEST_VALUE = 1;
	/**
	 * LOWEST_VALUE is a compile-time constant, so it is already set when this static initializer
	 * calls valueOf.
	 */
	public static final RevisionId LOWEST_REVISION_ID = valueOf(LOWEST_VALUE);

	public static RevisionId valueOf(long revid) {
        checkArgument(revid >= LOWEST_VALUE, "revid must be >= " + LOWEST_VALUE);
        return new AutoValue_RevisionId(revid);
    }

    public static RevisionId valueOf(String revid) throws NumberFormatException {
        checkNotNull(revid);
        // Parsing goes through int, so text beyond the int range throws NumberFormatException and
        // "0" fails the range check with IllegalArgumentException.
        return valueOf(Integer.valueOf(revid));
    }

	public abstract long longValue();

	public String toString() {
		return String.valueOf(longValue());
	}

	public int compareTo(RevisionId revid) {
		checkNotNull(revid);
		if (revid.longValue() == longValue()) {
			return 0;
		}
		return revid.longValue() < longValue() ? 1 : -1;
	}
}
