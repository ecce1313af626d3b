package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Contains the definition of a survivorship rule, which is used to define how records are consolidated, and how overrides are handled.
 */
@AutoValue
public abstract class SurvivorshipRule {

    /**
     * Returns a fresh builder each time. Finish with build, not autoBuild, so the override and
     * consolidation check runs.
     */
    public static Builder builder() {
        return new AutoValue_SurvivorshipRule.Builder();
    }

    protected SurvivorshipRule() {
    }

    /**
     * @return The name of the survivorship rule
     */
    public abstract SurvivorshipRuleName getRuleName();

    /**
     * @return The language key to get the I18n label for the survivorship rule
     */
    public abstract MessageKey getRuleLabelKey();

    /**
     * @return The language key to get the I18n documentation for the survivorship rule
     */
    public abstract MessageKey getRuleDocumentationKey();

    /**
     * @return The list of language keys for the labels of the attributes bound to this rule
     */
    public abstract ImmutableCollection<MessageKey> getAttributeLabelKeys();

    /**
     * @return The override rule for the survivorship rule
     */
    public abstract OverrideRule getOverrideRule();

    /**
     * @return The consolidation for this survivorship rule or {@code null} if there's no consolidation using this rule.
     */
    @Nullable
    public abstract ConsolidationRule getConsolidationRule();

    /**
     * Builds and validates the instance.
     * <p>
     * In addition to normal AutoValue Constraints, The following validation rules are applied:
     * <ul>
     * <li>consolidation rule must be null when the override strategy is {@code ALWAYS_AUTHORED_FROM_MDM}</li>
     * </ul>
     */
    @AutoValue.Builder
    public abstract static class Builder {
        Builder() {
        }

        public abstract Builder ruleName(SurvivorshipRuleName ruleName);

        public abstract Builder ruleLabelKey(MessageKey ruleLabelKey);

        public abstract Builder ruleDocumentationKey(MessageKey ruleDocumentationKey);

        public abstract Builder attributeLabelKeys(ImmutableCollection<MessageKey> attributeLabelKeys);

        public abstract Builder overrideRule(OverrideRule overrideRule);

        public abstract Builder consolidationRule(@Nullable ConsolidationRule consolidationRule);

        public SurvivorshipRule build() {
            // autoBuild runs first, so missing required properties are reported before the
            // cross-field check, and getOverrideRule cannot return null below.
            SurvivorshipRule rule = autoBuild();

            if (rule.getOverrideRule().getStrategy() == OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM) {
                // Throws IllegalStateException when a consolidation rule is set together with
                // ALWAYS_AUTHORED_FROM_MDM. Any other override strategy accepts either a
                // consolidation rule or null.
                Preconditions.checkState(rule.getConsolidationRule() == null, "consolidation rule must be null in case of an override strategy '"
                        + OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM + "'");
            }

            return rule;
        }

        /**
         * Package-private so callers outside the package cannot skip the check in build.
         */
        abstract SurvivorshipRule autoBuild();
    }
}
