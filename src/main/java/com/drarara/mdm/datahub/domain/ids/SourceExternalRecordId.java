package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.PublisherId;

/**
 * Representation of a Source External Record Id. Includes the load id, and a MasterRecordId that includes the Publisher and its source id
 */
public interface SourceExternalRecordId extends RecordId {

	public LoadId loadId();

	public MasterRecordId masterRecordId();

	public default String publisherIdString() {
		return masterRecordId().publisherIdString();
	}

	public default PublisherId publisherId() {
		return masterRecordId().publisherId();
	}

	/**
	 * Factory to create the proper instance for a given entity type
	 */
	public static SourceExternalRecordId create(final EntityType entityType, final LoadId loadId, final PublisherId publisherId,
			final Object sourceId) {
		// Source and master ids are built from the same entity type, so the pair always agrees; a
		// null entityType throws NullPointerException.
		switch (entityType) {
		case ID_MATCHED:
			return IdMatchedSourceRecordId.create(loadId, IdMatchedMasterRecordId.create(publisherId, sourceId));
		case FUZZY_MATCHED:
			// A non-String sourceId throws ClassCastException here.
			return FuzzyMatchedSourceRecordId.create(loadId, FuzzyMatchedMasterRecordId.create(publisherId, (String) sourceId));
		default:
			throw new IllegalArgumentException("Unsupported entityType:" + entityType);
		}
	}

	public static SourceExternalRecordId create(final EntityType entityType, final LoadId loadId, final String publisherId, final Object sourceId) {
		// PublisherId.valueOf runs before the entity type is checked, so it is called even for
		// unsupported types.
		return SourceExternalRecordId.create(entityType, loadId, PublisherId.valueOf(publisherId), sourceId);
	}

}
