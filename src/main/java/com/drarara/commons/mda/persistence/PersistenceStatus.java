package com.drarara.commons.mda.persistence;

/**
 * Whether objects may be persisted.
 */
public enum PersistenceStatus {
	/** Anyone may persist. */
	WRITABLE,
	/** Only the holder of the lock may persist. */
	LOCKED,
	/** Nobody may persist. */
	CLOSED
}
