package com.drarara.mdm.datahub.services.persist;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;

/**
 * The ID of the record stored in the load, and whether the persist created it or updated a record
 * already in the load.
 */
@AutoValue
public abstract class PersistResult {

	public enum RecordOrigin {
		CREATED_BY_PERSIST,
		UPDATED_FROM_LOAD
	}

	public abstract MasterRecordId loadRecordId();

	public abstract RecordOrigin recordOrigin();

	/** The source ID of the record stored in the load. */
	public Object sourceId() {
		return loadRecordId().sourceId();
	}

	public static PersistResult create(MasterRecordId loadRecordId, RecordOrigin recordOrigin) {
		return new AutoValue_PersistResult(loadRecordId, recordOrigin);
	}
}
