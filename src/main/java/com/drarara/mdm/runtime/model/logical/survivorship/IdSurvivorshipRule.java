/*
 * Names the rule that consolidates master identifiers for one parent and holds the
 * ConsolidationRule it applies. build() runs AutoValue's own construction and then requires
 * isValidMasterIdConsolidationRule(), throwing IllegalArgumentException for any other strategy or
 * when skipNulls is set. Unique names join the parent name and the rule name with a dot, and can
 * be prefixed with a type label.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class IdSurvivorshipRule implements IUniquelyNamed {


	private static final String PREFIX = "IdSurvivorshipRule";

	@Override
	public String getUniqueName() {
		return getParentUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// Prepends "IdSurvivorshipRule.", so this name differs from that of a SurvivorshipRule
		// with the same unique name, whose prefix is "SurvivorshipRule".
		return PREFIX + "." + getUniqueName();
	}


	public abstract SurvivorshipRuleName  getName();

	public abstract String getParentUniqueName();

	public abstract ConsolidationRule getConsolidationRule();

	public static Builder builder() {
		return new AutoValue_IdSurvivorshipRule.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(SurvivorshipRuleName name);

		public abstract Builder parentUniqueName(String parentUniqueName);

		public abstract Builder consolidationRule(ConsolidationRule consolidationRule);

		abstract IdSurvivorshipRule autoBuild();

		public IdSurvivorshipRule build() {
			final IdSurvivorshipRule rule = autoBuild();
			Preconditions.checkArgument(
					rule.getConsolidationRule().isValidMasterIdConsolidationRule(),
					"ConsolidationRule is not valid for master id consolidation: " + rule.getConsolidationRule());
			
			return rule;
		}

	}
}
