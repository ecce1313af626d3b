package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of an entity of a logical model. A name is compared by its exact string.
 */
public final class EntityName {

	private final String name;

	private EntityName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static EntityName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "EntityName must not be null or empty");
		return new EntityName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof EntityName && name.equals(((EntityName) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
