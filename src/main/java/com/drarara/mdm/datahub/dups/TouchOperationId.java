/*
 * Wraps a non-null string as an operation identifier, compared and hashed by that string alone.
 * New ids come from random UUID strings, and withSuffix derives a further id by appending text.
 */
package com.drarara.mdm.datahub.dups;

import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * Represents an ID for an operation involving a "touched record".
 */
public final class TouchOperationId {
	private final String iternalId;

	private TouchOperationId(String internalId) {
		// Guava's checkNotNull throws NullPointerException on null, so every instance holds a
		// non-null string.
		iternalId = Preconditions.checkNotNull(internalId);
	}

	public static TouchOperationId fromInternalId(String interalId) {
		return new TouchOperationId(interalId);
	}

	public String toInternalId() {
		return iternalId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((iternalId == null) ? 0 : iternalId.hashCode());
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
		TouchOperationId other = (TouchOperationId) obj;
		if (iternalId == null) {
			if (other.iternalId != null)
				return false;
		} else if (!iternalId.equals(other.iternalId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "OperationId [" + iternalId + "]";
	}

	public static TouchOperationId createNew() {
		return fromInternalId(UUID.randomUUID().toString());
	}

	/**
	 * Returns a new id and leaves this one unchanged; for example, internal id "abc" with suffix
	 * "-2" gives "abc-2".
	 */
	public TouchOperationId withSuffix(String suffix) {
		return TouchOperationId.fromInternalId(toInternalId() + suffix);
	}
}
