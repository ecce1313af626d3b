package com.drarara.commons.mda.persistence;

import java.util.Objects;
import java.util.UUID;

/**
 * The key of a lock on a persisted edition: only a work unit holding it may persist into the
 * locked edition.
 */
public final class PersistenceLock {

	private final UUID mLockUUID;

	public PersistenceLock(UUID pLockUUID) {
		mLockUUID = Objects.requireNonNull(pLockUUID, "lockUUID");
	}

	public UUID getLockUUID() {
		return mLockUUID;
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof PersistenceLock && mLockUUID.equals(((PersistenceLock) pOther).mLockUUID);
	}

	@Override
	public int hashCode() {
		return mLockUUID.hashCode();
	}

	@Override
	public String toString() {
		return "PersistenceLock[" + mLockUUID + "]";
	}
}
