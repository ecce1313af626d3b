package com.drarara.mdm.core.domain;

/**
 * Name of a model. A name is compared by its exact string.
 */
public final class ModelName extends DomainName {

	private ModelName(final String name) {
		super(name, "ModelName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static ModelName valueOf(final String name) {
		return new ModelName(name);
	}
}
