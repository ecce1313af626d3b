/*
 * Holds the settings of one survivorship rule on top of those it inherits: a default-rule flag,
 * how long an override lasts and in which unit, the override strategy, and the attributes the rule
 * covers. A new instance is a non-default rule with no override and an empty attribute list.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard survivorship rule of a survivorship group
 */
public class StandardSurvivorshipRule extends AbstractSurvivorshipRule {
	protected boolean defaultRule = false;
	/**
	 * Counted in overrideDecayTimeUnit, so the defaults read as one day; no range check is made,
	 * so zero or negative values are stored as given.
	 */
	protected int overrideDecayTimeDuration = 1;
	protected OverrideDecayTimeUnit overrideDecayTimeUnit = OverrideDecayTimeUnit.DAYS;
	protected OverrideStrategy overrideStrategy = OverrideStrategy.NO_OVERRIDE;
	/**
	 * The getter returns this same list, so callers edit the rule in place; the setter replaces
	 * the reference and accepts null.
	 */
	protected List<SurvivorshipRuleAttribute> attributes = new ArrayList<>();
	
	public boolean isDefaultRule() {
		return defaultRule;
	}

	public void setDefaultRule(boolean defaultRule) {
		this.defaultRule = defaultRule;
	}

	public int getOverrideDecayTimeDuration() {
		return overrideDecayTimeDuration;
	}

	public void setOverrideDecayTimeDuration(int overrideDecayTimeDuration) {
		this.overrideDecayTimeDuration = overrideDecayTimeDuration;
	}

	public OverrideDecayTimeUnit getOverrideDecayTimeUnit() {
		return overrideDecayTimeUnit;
	}

	public void setOverrideDecayTimeUnit(OverrideDecayTimeUnit overrideDecayTimeUnit) {
		this.overrideDecayTimeUnit = overrideDecayTimeUnit;
	}

	public OverrideStrategy getOverrideStrategy() {
		return overrideStrategy;
	}

	public void setOverrideStrategy(OverrideStrategy overrideStrategy) {
		this.overrideStrategy = overrideStrategy;
	}

	public List<SurvivorshipRuleAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SurvivorshipRuleAttribute> attributes) {
		this.attributes = attributes;
	}
	
}
