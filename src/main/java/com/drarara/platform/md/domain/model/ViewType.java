package com.drarara.platform.md.domain.model;

import com.drarara.mdm.core.domain.DataAccessViewType;

public enum ViewType {
	AE,
	DU,
	GD,
	GDWE,
	GE,
	GH,
	GI,
	GX,
	MD,
	MH,
	MI,
	MX,
	SA,
	SAWE,
	SD,
	SDWE,
	SE;

	/**
	 * Checks that the current view can be supported by the provided
	 * entity type.
	 * 
	 * @param entityType the type of entity to validate against.
	 * 
	 * @return {@code true} if the entity type supports the view, or
	 *         {@code false} otherwise.
	 */
	public boolean isSupportedFor(EntityType entityType)
	{
		// Support is decided by the core domain enums, not by this class.
		return toCoreDomain().isSupportedFor(entityType.toCoreDomain());
	}
	
	public DataAccessViewType toCoreDomain()
	{
		// Each constant name must match a DataAccessViewType constant, or valueOf throws
		// IllegalArgumentException.
		return DataAccessViewType.valueOf(name());
	}
}
