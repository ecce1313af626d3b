package com.drarara.mdm.core.domain;

/**
 * Name of a survivorship rule. A name is compared by its exact string.
 */
public final class SurvivorshipRuleName extends DomainName {

	private SurvivorshipRuleName(final String name) {
		super(name, "SurvivorshipRuleName");
	}

	/**
	 * @throws IllegalArgumentException when the name is null or empty.
	 */
	public static SurvivorshipRuleName valueOf(final String name) {
		return new SurvivorshipRuleName(name);
	}
}
