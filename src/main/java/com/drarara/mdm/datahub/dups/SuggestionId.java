package com.drarara.mdm.datahub.dups;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * The ID of a merge suggestion (the B_SUGGMERGEID of the master records suggested for one golden
 * record).
 */
public final class SuggestionId {
	private final long internalId;

	public SuggestionId(long internalId) {
		this.internalId = internalId;
	}

	/**
	 * The suggestion made for a match group, identified by the value drawn from its sequence.
	 */
	public static SuggestionId fromMatchGroup(Number sequenceValue) {
		return new SuggestionId(Preconditions.checkNotNull(sequenceValue).longValue());
	}

	/**
	 * @return null when the stored value is null (a record with no suggestion)
	 */
	@Nullable
	public static SuggestionId fromNullable(@Nullable Number internalId) {
		return internalId == null ? null : new SuggestionId(internalId.longValue());
	}

	public long getInternalId() {
		return internalId;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(internalId);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SuggestionId && ((SuggestionId) obj).internalId == internalId;
	}

	@Override
	public String toString() {
		return "SuggestionId [" + internalId + "]";
	}
}
