/*
 * Wraps one database type setting. The field has no default, so setType must run before the
 * NotNull getter is relied on.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class ModelConfiguration {
	protected DatabaseType type;

	@NotNull
	public DatabaseType getType() {
		return this.type;
	}
	public void setType(@Nonnull DatabaseType type) {
		this.type = type;
	}
}
