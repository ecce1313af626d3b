package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of an application of a logical model. A name is compared by its exact string.
 */
public final class ApplicationName {

	private final String name;

	private ApplicationName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static ApplicationName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "ApplicationName must not be null or empty");
		return new ApplicationName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof ApplicationName && name.equals(((ApplicationName) obj).name);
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
