package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of a model. A name is compared by its exact string.
 */
public final class ModelName {

	private final String name;

	private ModelName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static ModelName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "ModelName must not be null or empty");
		return new ModelName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof ModelName && name.equals(((ModelName) obj).name);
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
