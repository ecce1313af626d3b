package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;

/**
 * Representation of a Source Authoring Record Id
 */
public interface SourceAuthoringRecordId extends RecordId {

	public LoadId loadId();

	public GoldenRecordId goldenRecordId();

	/**
	 * The logical id always comes from the golden record id, so this fails if goldenRecordId()
	 * returns null.
	 */
	public default Object logicalId() {
		return goldenRecordId().logicalId();
	}

	/**
	 * Factory to create the proper instance for a given entity type
	 */
	public static SourceAuthoringRecordId create(final EntityType entityType, final LoadId loadId, final Object logicalId) {
		// Only BASIC entities have authoring ids; a null entityType throws NullPointerException,
		// any other type RuntimeException.
		switch (entityType) {
		case BASIC:
			return BasicSourceAuthoringRecordId.create(loadId, logicalId);
		default:
			throw new RuntimeException("Unsupported entityType:" + entityType);
		}
	}

}
