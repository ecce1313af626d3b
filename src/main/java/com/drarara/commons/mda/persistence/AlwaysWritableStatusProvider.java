package com.drarara.commons.mda.persistence;

/**
 * Status provider of objects that may always be persisted.
 */
public class AlwaysWritableStatusProvider implements IPersistenceStatusProvider {

	@Override
	public PersistenceStatus getPersistenceStatus() {
		return PersistenceStatus.WRITABLE;
	}

	@Override
	public PersistenceLock getPersistenceLock() {
		return null;
	}
}
