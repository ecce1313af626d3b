/*
 * Unchecked exception for a failed view lookup, carrying the requested view type and, when known,
 * the entity name.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.core.domain.EntityName;

import javax.annotation.Nullable;

public class NoSuchViewException extends RuntimeException {

	@Nullable
	private final EntityName entityName;

	private final String viewType;

	/**
	 * Leaves entityName null, so getEntityName returns null for exceptions built this way.
	 */
	public NoSuchViewException(String viewType, String message) {
		super(message);
		this.entityName = null;
		this.viewType = viewType;
	}

	public NoSuchViewException(EntityName entityName, String viewType, String message) {
		super(message);
		this.entityName = entityName;
		this.viewType = viewType;
	}

	@Nullable
	public EntityName getEntityName() {
		return this.entityName;
	}

	public String getViewType() {
		return this.viewType;
	}

}
