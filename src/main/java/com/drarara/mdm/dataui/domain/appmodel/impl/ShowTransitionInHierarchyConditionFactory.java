/*
 * Builds the SemQL condition that decides whether a transition node appears in a hierarchy. The
 * node shows when the transition is enabled and, in addition, either its visibility condition
 * holds or another transition of the same entity is enabled. Enabled conditions come from a new
 * TransitionNodeEnabledConditionFactory per transition, while visibility comes from the shared
 * BooleanPropertyConditionFactory. The parts are combined with FilterCondition and/or and returned
 * as a string.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;

import java.util.List;

class ShowTransitionInHierarchyConditionFactory {
    private final BooleanPropertyConditionFactory booleanPropertyConditionFactory;

    public ShowTransitionInHierarchyConditionFactory(BooleanPropertyConditionFactory booleanPropertyConditionFactory) {
        // Fails fast at construction if the factory is null.
        this.booleanPropertyConditionFactory = Preconditions.checkNotNull(booleanPropertyConditionFactory);
    }

    public String getCondition(IBOViewTransition transition,
                               IBOViewEntity eo,
                               DataAccessContext dataAccessContext) {
        Preconditions.checkNotNull(transition);
        Preconditions.checkNotNull(eo);
        Preconditions.checkNotNull(dataAccessContext);

        final String transitionEnabledCondition = new TransitionNodeEnabledConditionFactory(booleanPropertyConditionFactory).getCondition(transition, dataAccessContext);
        // A transition with no visibility setting is given "1" before it is interpreted.
        final String transitionVisibleCondition = booleanPropertyConditionFactory.getCondition(
                MoreObjects.firstNonNull(transition.getTransitionVisible(), "1"),
                transition.getTransitionVisibleInterpreter(),
                dataAccessContext,
                true);

        // Other transitions are matched by name, so any transition sharing this one's name is
        // excluded as well.
        final List<IBOViewTransition> otherTransitions = eo
            .getTransitions()
            .stream()
            .filter(t -> !t.getName().equals(transition.getName()))
            .collect(GuavaCollectors.toImmutableList());

        final String hasOtherEnabledTransitionsCondition = hasOtherEnabledTransitionsCondition(otherTransitions, dataAccessContext);

        // Enabled, and either visible or not the only enabled transition
        final FilterCondition condition = FilterCondition.and(
                FilterCondition.from(transitionEnabledCondition),
                FilterCondition.or(FilterCondition.from(transitionVisibleCondition),
                        FilterCondition.from(hasOtherEnabledTransitionsCondition)));
        return condition.getCondition();
    }

    /**
     * With no other transitions the result is FALSE, so the visibility alone decides; e.g. a
     * single hidden transition gives enabled and (hidden or false), which never holds.
     */
    private String hasOtherEnabledTransitionsCondition(List<IBOViewTransition> otherTransitions, DataAccessContext dataAccessContext) {
        if (otherTransitions.isEmpty()) {
            return FilterCondition.FALSE.getCondition();
        }

        // Lists.transform is a lazy view, so each enabled condition is built when
        // FilterCondition.or reads that element.
        final List<FilterCondition> filterConditions = Lists.transform(otherTransitions,
                t -> FilterCondition.from(new TransitionNodeEnabledConditionFactory(booleanPropertyConditionFactory).getCondition(t, dataAccessContext)));

        return FilterCondition.or(filterConditions).getCondition();
    }
}
