/*
 * Merges an authorization FilterCondition into the boolean value source that decides whether an
 * action is enabled. The value source is turned into a condition, ANDed with the extra condition,
 * and then turned back into a boolean literal or a boolean SemQL expression.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;

@ParametersAndReturnValuesAreNonnullByDefault
abstract class ValueSourceMergeUtils {

    /**
     * Merge the input value source with an additional condition, as an AND condition with the original condition.
     */
    public static AtomicValueSource mergeWithCondition(AtomicValueSource valueSource, FilterCondition condition) {
        FilterCondition originalEnabledCondition = conditionFromBooleanValueSource(valueSource);
        FilterCondition finalCondition = FilterCondition.and(condition, originalEnabledCondition);
        Preconditions.checkState(finalCondition != null);
        return conditionToBooleanExpression(finalCondition);
    }

    private static AtomicValueSource conditionToBooleanExpression(FilterCondition condition) {
        // Conditions that carry bindings are rejected, because an atomic value source holds only
        // the expression and has nowhere to keep binding values.
        if (!condition.getBindings().isEmpty()) {
            // This cannot be converted to a bindable boolean expression
            throw new IllegalArgumentException("cannot convert condition with bindings");
        }
        // Constant conditions come back as boolean literals rather than as expressions.
        if (condition.isFalse()) {
            return AtomicValueSource.fromBooleanLiteral(false);
        } else if (condition.isTrue()) {
            return AtomicValueSource.fromBooleanLiteral(true);
        } else {
            return AtomicValueSource.fromBooleanExpression(SemQLDataAccessUtils.conditionToBooleanExpression(condition.getCondition()));
        }
    }

    private static FilterCondition conditionFromBooleanValueSource(AtomicValueSource valueSource) {
        if (valueSource.isSemQLExpression()) {
            return booleanValueSourceToFilterCondition(valueSource);
        } else {
            // A value source that is not a SemQL expression must hold a Boolean; any other value
            // type fails this cast.
            boolean enabled = (boolean) valueSource.getValue();
            return enabled ? FilterCondition.TRUE : FilterCondition.FALSE;
        }
    }
    /**
     * The SemQL text is converted into filter-condition syntax before it is wrapped.
     */
    private static FilterCondition booleanValueSourceToFilterCondition(AtomicValueSource valueSource) {
        String expression = (String) valueSource.getValue();
        String condition = SemQLDataAccessUtils.booleanExpressionToCondition(expression);
        return FilterCondition.from(condition);
    }
}
