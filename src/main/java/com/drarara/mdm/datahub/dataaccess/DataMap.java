package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * An object that maps <em>expression</em> strings into corresponding values
 *
 * <p>For more details on expressions, see {@link ExpressionSet} javadoc.</p>
 *
 * @see DataRow, DataQueryService
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataMap {

    private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

    /**
     * Must stay below VALUE_TRANSFORMER, because create() uses it and static fields initialize in
     * declaration order.
     */
    public static final DataMap EMPTY_DATA_MAP = create(Collections.emptyMap());

    public static DataMap create(Map<String, Object> map) {
        // transformValues is a lazy view, so the copy applies the transformer once and stores
        // numbers as BigDecimal values from creation on.
        return new AutoValue_DataMap(MapUtil.immutableCopy(
                Maps.transformValues(map, VALUE_TRANSFORMER)));
    }

    public static DataMap create(String expression, Object value) {
        return create(MapUtil.toMap(expression, value));
    }

    abstract Map<String, Object> values();

    public Map<String, Object> asMap() {
        return values();
    }

    /**
     * Retrieve the value associated to {@code expression}.
     *
     * @param expression Expression to retrieve the value of
     * @return The value associated to the expression, and {@code null} if associated value is {@code null}
     * @throws IllegalArgumentException if {@code expression} is not present in the map
     * @throws NullPointerException if {@code expression} is {@code null}
     */
    @Nullable
    public Object get(String expression) {
        Preconditions.checkNotNull(expression);
        // containsKey separates a missing expression, which throws, from one present with a null
        // value, which returns null.
        if (!asMap().containsKey(expression)) {
            throw new IllegalArgumentException(String.format("Missing expression '%s'", expression));
        }
        return asMap().get(expression);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(String expression, @Nullable T defaultValue) {
        Preconditions.checkNotNull(expression);
        // Unlike get(String), a missing expression never throws here; the default covers both a
        // missing key and a null value.
        Object value = asMap().get(expression);
        return value == null ? defaultValue : (T) value;
    }

    public DataMap map(Function<Object, Object> function) {
        // The HashMap is filled with put rather than Collectors.toMap, so null results from the
        // function are kept instead of throwing. Entry order is not preserved.
        return create(asMap().entrySet().stream()
                .map(e -> new Pair<>(e.getKey(), function.apply(e.getValue())))
                .collect(HashMap::new, (m, v) -> m.put(v.getLeft(), v.getRight()), HashMap::putAll)
        );
    }

    public boolean hasExpression(String expression) {
        return asMap().containsKey(expression);
    }

    public boolean hasAllExpressions(String... expressions) {
        Preconditions.checkNotNull(expressions);
        return Stream.of(expressions).allMatch(this::hasExpression);
    }

    public ExpressionSet expressions() {
        return ExpressionSet.from(asMap().keySet());
    }

    /**
     * Return a {@link DataMap} that contains the values of the current one along with the values of provided one.
     * @param values
     *            The {@link DataMap} containing the values to merge with current one
     * @return New {@link DataMap} containing values of current and provided {@link DataMap}.
     * @throws NullPointerException
     *             if {@code values} is null
     * @see #asMap()
     */
    public DataMap withValues(DataMap values) {
        Preconditions.checkNotNull(values);
        // Starts in this map's order and appends new keys. When both maps hold an expression, the
        // value from the argument wins.
        Map<String, Object> map = new LinkedHashMap<>(asMap());
        map.putAll(values.asMap());
        return create(map);
    }

    public DataMap withExpressions(ExpressionSet subsetExpressions) {
        Preconditions.checkNotNull(subsetExpressions);
        Map<String, Object> subsetValues = new LinkedHashMap<>();
        // The result follows the order of subsetExpressions; an expression absent from this map
        // throws IllegalArgumentException.
        for (String expr : subsetExpressions) {
            if (!asMap().containsKey(expr)) {
                throw new IllegalArgumentException("Expression " + expr + " is not contained by DataMap " + this);
            }
            subsetValues.put(expr, asMap().get(expr));
        }
        return create(subsetValues);
    }
}
