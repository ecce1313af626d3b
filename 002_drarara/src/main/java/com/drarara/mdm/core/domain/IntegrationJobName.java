package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of an integration job of a logical model. A name is compared by its exact string.
 */
public final class IntegrationJobName {

	private final String name;

	private IntegrationJobName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static IntegrationJobName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "IntegrationJobName must not be null or empty");
		return new IntegrationJobName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof IntegrationJobName && name.equals(((IntegrationJobName) obj).name);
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
