package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.PublisherId;

/**
 * Representation of a Master Record Id. Includes the Publisher and its source id
 */
public interface MasterRecordId extends RecordId {

	/**
	 * Returns the string representation of the publisher
	 */
	public default String publisherIdString() {
		return publisherId().idString();
	}

	public PublisherId publisherId();

	public Object sourceId();

	/**
	 * Factory to create the proper instance for a given entity type
	 */
	public static MasterRecordId create(final EntityType entityType, final PublisherId publiserId, final Object sourceId) {
		// Only ID_MATCHED and FUZZY_MATCHED entities have master ids; other types are rejected,
		// and a null entityType throws NullPointerException from the switch.
		switch (entityType) {
		case ID_MATCHED:
			return IdMatchedMasterRecordId.create(publiserId, sourceId);
		case FUZZY_MATCHED:
			// Fuzzy-matched ids accept only a String source id; any other type throws
			// ClassCastException here.
			return FuzzyMatchedMasterRecordId.create(publiserId, (String) sourceId);
		default:
			throw new IllegalArgumentException("Unsupported entityType:" + entityType);
		}
	}

	public static MasterRecordId create(final EntityType entityType, final String publiserId, final Object sourceId) {
		return MasterRecordId.create(entityType, PublisherId.valueOf(publiserId), sourceId);
	}

}
