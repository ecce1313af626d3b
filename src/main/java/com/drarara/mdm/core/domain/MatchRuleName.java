package com.drarara.mdm.core.domain;

/**
 * Name of a match rule. A name is compared by its exact string.
 */
public final class MatchRuleName extends DomainName {

	private MatchRuleName(final String name) {
		super(name, "MatchRuleName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static MatchRuleName valueOf(final String name) {
		return new MatchRuleName(name);
	}
}
