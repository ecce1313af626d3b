package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of a data location. A name is compared by its exact string.
 */
public final class DataLocationName {

	private final String name;

	private DataLocationName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static DataLocationName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "DataLocationName must not be null or empty");
		return new DataLocationName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof DataLocationName && name.equals(((DataLocationName) obj).name);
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
