package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Name of a match rule. A name is compared by its exact string.
 */
public final class MatchRuleName {

	private final String name;

	private MatchRuleName(final String name) {
		this.name = name;
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static MatchRuleName valueOf(final String name) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "MatchRuleName must not be null or empty");
		return new MatchRuleName(name);
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof MatchRuleName && name.equals(((MatchRuleName) obj).name);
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
