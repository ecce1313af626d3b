package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A SemQL condition on a view with the values of its bind variables ({@code :NAME}).
 */
@AutoValue
public abstract class FilterCondition {

    public static final FilterCondition TRUE = from("1 = 1");
    public static final FilterCondition FALSE = from("1 <> 1");

    public static FilterCondition from(String condition) {
        return from(condition, ImmutableMap.of());
    }

    /**
     * @throws IllegalArgumentException if the condition is blank
     */
    public static FilterCondition from(String condition, Map<String, TypedData> bindings) {
        Preconditions.checkArgument(condition != null && !condition.trim().isEmpty(), "condition is mandatory");
        return new AutoValue_FilterCondition(condition, ImmutableMap.copyOf(bindings));
    }

    /**
     * @return {@link #TRUE} for a null or blank condition
     */
    public static FilterCondition fromNullable(@Nullable String condition) {
        return condition == null || condition.trim().isEmpty() ? TRUE : from(condition);
    }

    /**
     * Null and TRUE operands are ignored; a FALSE operand makes the result FALSE; no operand left
     * gives TRUE.
     */
    public static FilterCondition and(FilterCondition... conditions) {
        return and(Arrays.asList(conditions));
    }

    public static FilterCondition and(Iterable<FilterCondition> conditions) {
        final List<FilterCondition> operands = new ArrayList<>();
        for (FilterCondition condition : conditions) {
            if (condition == null || condition.isTrue()) {
                continue;
            }
            if (condition.isFalse()) {
                return FALSE;
            }
            operands.add(condition);
        }
        return operands.isEmpty() ? TRUE : combine(operands, " and ");
    }

    /**
     * Null and FALSE operands are ignored; a TRUE operand makes the result TRUE; no operand left
     * gives FALSE.
     */
    public static FilterCondition or(FilterCondition... conditions) {
        return or(Arrays.asList(conditions));
    }

    public static FilterCondition or(Iterable<FilterCondition> conditions) {
        final List<FilterCondition> operands = new ArrayList<>();
        for (FilterCondition condition : conditions) {
            if (condition == null || condition.isFalse()) {
                continue;
            }
            if (condition.isTrue()) {
                return TRUE;
            }
            operands.add(condition);
        }
        return operands.isEmpty() ? FALSE : combine(operands, " or ");
    }

    private static FilterCondition combine(List<FilterCondition> operands, String operator) {
        if (operands.size() == 1) {
            return operands.get(0);
        }
        final StringBuilder condition = new StringBuilder();
        final Map<String, TypedData> bindings = new LinkedHashMap<>();
        for (FilterCondition operand : operands) {
            if (condition.length() > 0) {
                condition.append(operator);
            }
            condition.append('(').append(operand.getCondition()).append(')');
            operand.getBindings().forEach((name, value) -> BindingMapUtil.putNoOverride(bindings, name, value));
        }
        return from(condition.toString(), bindings);
    }

    /**
     * A condition matching the records whose expressions have the values of the map: {@code
     * expr = :binding} for each value, {@code expr is null} for null values.
     */
    public static FilterCondition createMatchingDataMap(DataMap dataMap) {
        return createMatchingDataMap(dataMap, BindingNameProvider.create());
    }

    public static FilterCondition createMatchingDataMap(DataMap dataMap, BindingNameProvider bindingNameProvider) {
        final List<String> predicates = new ArrayList<>();
        final Map<String, TypedData> bindings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : dataMap.asMap().entrySet()) {
            if (entry.getValue() == null) {
                predicates.add(entry.getKey() + " is null");
            } else {
                final String bindingName = bindingNameProvider.getBindingName(entry.getKey());
                predicates.add(entry.getKey() + " = :" + bindingName);
                bindings.put(bindingName, TypedData.createWithUnknownType(entry.getValue()));
            }
        }
        return predicates.isEmpty() ? TRUE : from(String.join(" and ", predicates), bindings);
    }

    /**
     * Same as {@link #createMatchingDataMap(DataMap, BindingNameProvider)}, with values bound with the types of
     * the view's attributes.
     */
    public static FilterCondition createMatchingTypedMap(AttributeTypeResolver.TypedMap typedMap, BindingNameProvider bindingNameProvider) {
        final List<String> predicates = new ArrayList<>();
        final Map<String, TypedData> bindings = new LinkedHashMap<>();
        for (String key : typedMap.keys()) {
            final TypedData value = typedMap.get(key);
            if (value.data() == null) {
                predicates.add(key + " is null");
            } else {
                final String bindingName = bindingNameProvider.getBindingName(key);
                predicates.add(key + " = :" + bindingName);
                bindings.put(bindingName, value);
            }
        }
        return predicates.isEmpty() ? TRUE : from(String.join(" and ", predicates), bindings);
    }

    FilterCondition() {
    }

    public abstract String getCondition();

    public abstract ImmutableMap<String, TypedData> getBindings();

    /**
     * @return the same condition with the given bindings added; a given binding replaces one of the same name
     */
    public FilterCondition withBindings(Map<String, TypedData> bindings) {
        final Map<String, TypedData> merged = new java.util.LinkedHashMap<>(getBindings());
        merged.putAll(bindings);
        return from(getCondition(), merged);
    }

    public boolean isTrue() {
        return TRUE.equals(this);
    }

    public boolean isFalse() {
        return FALSE.equals(this);
    }
}
