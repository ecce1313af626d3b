package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;

/**
 * Factory for conditions indicating whether a transition node should be enabled.
 *
 */
class TransitionNodeEnabledConditionFactory {

    private final BooleanPropertyConditionFactory booleanPropertyConditionFactory;

    /**
     * A null factory fails here with a NullPointerException rather than at first use.
     */
    public TransitionNodeEnabledConditionFactory(BooleanPropertyConditionFactory booleanPropertyConditionFactory) {
        this.booleanPropertyConditionFactory = Preconditions.checkNotNull(booleanPropertyConditionFactory);
    }

    /**
     * Computes a condition which should be interpreted against the transition node's parent context.
     *
     * @param transition        Must not be {@code null}
     * @param parentContext     Must not be {@code null}
     */
    public String getCondition(IBOViewTransition transition, DataAccessContext parentContext) {
        // Both arguments are checked before delegating, so null input fails with a
        // NullPointerException and no condition is computed.
        Preconditions.checkNotNull(transition);
        Preconditions.checkNotNull(parentContext);

        return booleanPropertyConditionFactory.getCondition(
                MoreObjects.firstNonNull(transition.getEnableHierarchy(), "0"), // Disabled if no expression
                transition.getEnableHierarchyInterpreter(),
                parentContext,
                false
        );
    }

}
