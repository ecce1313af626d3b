/*
 * Ties a named rule for one parent to the attributes it covers, an optional ConsolidationRule and
 * an OverrideRule. build() checks the consolidation strategy against the scope: a multi-attribute
 * scope needs a strategy that supports several attributes, and skipNulls must be allowed for the
 * scope's size. withRuleScope rebuilds through build(), so SurvivorshipRuleSet re-runs these
 * checks when it narrows the default rule.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.util.Optional;

import javax.annotation.Nullable;

@AutoValue
public abstract class SurvivorshipRule implements IUniquelyNamed {

	public static final String PREFIX = "SurvivorshipRule";

	@Override
	public String getUniqueName() {
		return getParentUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return PREFIX + "." + getUniqueName();
	}


	public abstract SurvivorshipRuleName  getName();

	public abstract String getParentUniqueName();


	/**
	 * The scope of this {@link SurvivorshipRule}, i.e. the attributes
	 * it applies to
	 */
	public abstract SurvivorshipRuleScope getRuleScope();

	public abstract Optional<ConsolidationRule> getConsolidationRule();

	public abstract OverrideRule getOverrideRule();

	public static Builder builder() {
		return new AutoValue_SurvivorshipRule.Builder();
	}



	public SurvivorshipRule withRuleScope( final SurvivorshipRuleScope ruleScope ) {
		return toBuilder()
				.ruleScope( ruleScope)
				.build();
	}

	abstract Builder toBuilder();


	@AutoValue.Builder
	public abstract static class Builder {

		public Builder name( final String name ) {
			return name( SurvivorshipRuleName.valueOf(name));
		}

		public abstract Builder name(SurvivorshipRuleName name);

		public abstract Builder parentUniqueName(String parentUniqueName);

		public abstract Builder ruleScope(SurvivorshipRuleScope ruleScope);

		public abstract Builder consolidationRule( @Nullable ConsolidationRule consolidationRule);

		public abstract Builder overrideRule(OverrideRule overrideRule);

		abstract SurvivorshipRule autoBuild();

		public SurvivorshipRule build() {
			final SurvivorshipRule survRule = autoBuild();

			if( survRule.getConsolidationRule().isPresent()) {
				final ConsolidationRule consolidationRule = survRule.getConsolidationRule().get();
				final ConsolidationRule.ConsolidationStrategy consolidationtStrategy = consolidationRule.getStrategy();

				// The default scope counts as multi-attribute even when empty, so a default rule
				// must use a strategy such as MOST_FREQUENT_VALUE or CUSTOM_RANKING.
				// LONGEST_VALUE, SHORTEST_VALUE, LARGEST_VALUE and SMALLEST_VALUE fail here.
				if( survRule.getRuleScope().isMultiAttributes() ) {
					Preconditions.checkState(
							consolidationtStrategy.isMultiAttributesSupported(),
							"Consolidation Strategy [%s] is not supported for multi attribute Survivorship",
							consolidationtStrategy);
				}

				// For example, CUSTOM_RANKING with skipNulls passes for scope {"a"} but throws
				// IllegalStateException for {"a","b"}, because the multi-attribute skip-null flag
				// is false.
				if( consolidationRule.isSkipNulls() ) {
					Preconditions.checkState(
							consolidationtStrategy.isSkipNullsSupported( survRule.getRuleScope().isMultiAttributes() ),
							"Consolidation Strategy [%s] does not support skip null when multiAttributes is [%s]",
							consolidationtStrategy,
							survRule.getRuleScope().isMultiAttributes());
				}
			}

			return survRule;
		}
	}

}
