package com.drarara.mdm.core.domain;

/**
 * Name of a data location. A name is compared by its exact string.
 */
public final class DataLocationName extends DomainName {

	private DataLocationName(final String name) {
		super(name, "DataLocationName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static DataLocationName valueOf(final String name) {
		return new DataLocationName(name);
	}
}
