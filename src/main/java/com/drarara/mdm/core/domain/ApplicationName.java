package com.drarara.mdm.core.domain;

/**
 * Name of an application of a logical model. A name is compared by its exact string.
 */
public final class ApplicationName extends DomainName {

	private ApplicationName(final String name) {
		super(name, "ApplicationName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static ApplicationName valueOf(final String name) {
		return new ApplicationName(name);
	}
}
