package com.drarara.mdm.core.domain;

import java.util.EnumSet;

public enum EntityType {
	BASIC,
	FUZZY_MATCHED,
	ID_MATCHED;

	/**
	 * The entity types whose records come from several publishers and are consolidated.
	 */
	public static final EnumSet<EntityType> MULTI_PUBS = EnumSet.of(FUZZY_MATCHED, ID_MATCHED);

	public static final EnumSet<EntityType> ALL = EnumSet.allOf(EntityType.class);

	public boolean isMultiPub() {
		return MULTI_PUBS.contains(this);
	}
}
