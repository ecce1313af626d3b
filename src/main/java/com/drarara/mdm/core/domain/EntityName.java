package com.drarara.mdm.core.domain;

/**
 * Name of an entity of a logical model. A name is compared by its exact string.
 */
public final class EntityName extends DomainName {

	private EntityName(final String name) {
		super(name, "EntityName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static EntityName valueOf(final String name) {
		return new EntityName(name);
	}
}
