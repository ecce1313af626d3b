package com.drarara.commons.mda.persistence;

/**
 * Tells, at the time of each call, whether the objects of an edition may be persisted.
 */
public interface IPersistenceStatusProvider {

	PersistenceStatus getPersistenceStatus();

	/** @return the lock of a LOCKED edition, null otherwise. */
	PersistenceLock getPersistenceLock();
}
