package com.drarara.mdm.datahub.dups;

import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * The ID of an exclusion group (B_XGRP): master records in one group must never be merged
 * together.
 */
public final class ExclusionGroupId {
	private final UUID internalId;

	private ExclusionGroupId(UUID internalId) {
		this.internalId = Preconditions.checkNotNull(internalId);
	}

	public static ExclusionGroupId fromInternalId(UUID internalId) {
		return new ExclusionGroupId(internalId);
	}

	public UUID getInternalId() {
		return internalId;
	}

	@Override
	public int hashCode() {
		return internalId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExclusionGroupId && ((ExclusionGroupId) obj).internalId.equals(internalId);
	}

	@Override
	public String toString() {
		return "ExclusionGroupId [" + internalId + "]";
	}
}
