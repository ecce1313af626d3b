/*
 * Holds how a survivorship rule treats values changed by users: one of four override strategies,
 * plus a decay time unit and a duration that may both be null. Instances come from the four static
 * factories, and each of them leaves both decay fields null.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * Override strategy of a survivorship rule, with optional decay settings
 *
 */
@AutoValue
public abstract class OverrideRule {

	public enum OverrideStrategy{
		NO_OVERRIDE,
		UNTIL_NEXT_USER_CHANGE,
		ALWAYS_AUTHORED_FROM_MDM,
		UNTIL_CONSOLIDATED_VAL_CHANGE;

		public boolean usesOverrideFlags() {
			// True only for UNTIL_NEXT_USER_CHANGE and UNTIL_CONSOLIDATED_VAL_CHANGE.
			// SurvivorshipRuleSet.hasRulesUsingOverrideFlags() asks this of each rule.
			return this!=NO_OVERRIDE && this!=ALWAYS_AUTHORED_FROM_MDM;
		}
		
	}

	public enum DecayTimeUnit {
		MINUTE,
		HOURS,
		DAYS,
		WEEKS,
		MONTHS,
		YEARS
	}

	public abstract OverrideStrategy getStrategy();

	@Nullable
	public abstract DecayTimeUnit getDecayTimeUnit();

	@Nullable
	public abstract Integer getDecayTimeDuration();


	public static OverrideRule noOverride() {
		return create(OverrideStrategy.NO_OVERRIDE, null, null);
	}

	public static OverrideRule untilConsolidatedValueChanges() {
		return create(OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE, null, null);
	}

	public static OverrideRule untilNextUserChange() {
		return create(OverrideStrategy.UNTIL_NEXT_USER_CHANGE, null, null);
	}

	public static OverrideRule alwaysAuthoredFromMdm() {
		return create(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM, null, null);
	}


	private static OverrideRule create(
			OverrideStrategy strategy
			, Integer decayDuration
			, DecayTimeUnit decayTimeUnit
			) {

		// Arguments follow the getter order, unit before duration, which is the reverse of this
		// method's own parameter order.
		return new AutoValue_OverrideRule(
				strategy
				, decayTimeUnit
				, decayDuration
				);
	}

}
