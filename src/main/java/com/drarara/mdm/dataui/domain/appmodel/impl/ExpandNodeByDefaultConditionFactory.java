/*
 * Builds the filter condition text that decides whether a transition's hierarchy node starts out
 * expanded.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;

class ExpandNodeByDefaultConditionFactory {

    public String getCondition(IBOViewTransition transition,
            String isTransitionVisibleCondition) {
        // For visibility condition V the result is "NOT (V) OR (flag)", where flag is the TRUE or
        // FALSE condition chosen by isExpandHierarchyByDefault.
        return new StringBuilder()
                .append("NOT (").append(isTransitionVisibleCondition).append(") OR ")
                .append("(").append(transition.isExpandHierarchyByDefault() ? FilterCondition.TRUE.getCondition() : FilterCondition.FALSE.getCondition()).append(")")
                .toString();
    }
}
