/*
 * Value type wrapping one OverrideStrategy: each of the four static factories passes one enum
 * constant to the concrete implementation, and getStrategy returns it. SurvivorshipRule reads this
 * strategy to reject a consolidation rule when it is ALWAYS_AUTHORED_FROM_MDM.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class OverrideRule {
    public static enum OverrideStrategy {
        NO_OVERRIDE, UNTIL_CONSOLIDATED_VALUE_CHANGE, UNTIL_NEXT_USER_CHANGE, ALWAYS_AUTHORED_FROM_MDM
    }

    public static OverrideRule noOverride() {
        return new AutoValue_OverrideRule(OverrideStrategy.NO_OVERRIDE);
    }

    public static OverrideRule untilConsolidatedValueChange() {
        return new AutoValue_OverrideRule(OverrideStrategy.UNTIL_CONSOLIDATED_VALUE_CHANGE);
    }

    public static OverrideRule untilNextUserChange() {
        return new AutoValue_OverrideRule(OverrideStrategy.UNTIL_NEXT_USER_CHANGE);
    }

    public static OverrideRule alwaysAuthoredFromMdm() {
        return new AutoValue_OverrideRule(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM);
    }

    protected OverrideRule() {
    }

    public abstract OverrideStrategy getStrategy();
}
