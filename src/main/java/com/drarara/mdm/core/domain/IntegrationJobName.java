package com.drarara.mdm.core.domain;

/**
 * Name of an integration job of a logical model. A name is compared by its exact string.
 */
public class IntegrationJobName extends DomainName {

	private IntegrationJobName(final String name) {
		super(name, "IntegrationJobName");
	}

	/**
	 * Only for the Jackson mix-in declarations of the REST API, which extend this type and are never instantiated.
	 */
	protected IntegrationJobName() {
		this("IntegrationJobName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static IntegrationJobName valueOf(final String name) {
		return new IntegrationJobName(name);
	}
}
