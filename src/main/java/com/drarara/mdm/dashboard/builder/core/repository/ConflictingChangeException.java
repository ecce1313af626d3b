/*
 * Checked exception that carries the stored DashboardObject found when an update collides with
 * another change, so callers can report its current state through getCurrentObject.
 */
package com.drarara.mdm.dashboard.builder.core.repository;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;

public class ConflictingChangeException extends Exception {

	private final DashboardObject currentObject;

	public ConflictingChangeException(DashboardObject currentObject) {
		super(String.format("Conflicting change detected while trying to update [%s]", currentObject));
		// The message is formatted inside super first, so a null object still ends in
		// NullPointerException here and no instance is created.
		this.currentObject = Preconditions.checkNotNull(currentObject);
	}

	public ConflictingChangeException(DashboardObject currentObject, Throwable cause) {
		super(String.format("Conflicting change detected while trying to update [%s]", currentObject), cause);
		this.currentObject = Preconditions.checkNotNull(currentObject);
	}

	public DashboardObject getCurrentObject() {
		return currentObject;
	}
}
