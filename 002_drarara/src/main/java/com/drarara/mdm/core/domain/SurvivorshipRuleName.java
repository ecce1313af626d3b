package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of a survivorship rule. A name is compared by its exact string.
 */
public final class SurvivorshipRuleName {

	private final String name;

	private SurvivorshipRuleName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static SurvivorshipRuleName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "SurvivorshipRuleName must not be null or empty");
		return new SurvivorshipRuleName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof SurvivorshipRuleName && name.equals(((SurvivorshipRuleName) obj).name);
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
