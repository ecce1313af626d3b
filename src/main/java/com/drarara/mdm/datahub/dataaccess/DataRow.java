package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Class that holds the recordIDs & expressions read from a data set at runtime
 *
 * <p>An object of this class encapsulates:</p>
 * <ul>
 * <li> The requested attribute values (using path expressions relatives to the context)</li>
 * <li> The record ID of the data row</li>
 * <li> The context (Base Layer and Entity) of the data row</li>
 * </ul>
 *
 * <p>For more details of the expressions contained in the attributes map, see {@link ExpressionSet}</p>
 *
 * <p>A data row represents a record or partial record of data at a specific layer of the data configuration (e.g. Staging) or data processing. </p>
 *
 * @see DataMap
 *
 */
@AutoValue
public abstract class DataRow {

    public static Builder builder() {
        return new AutoValue_DataRow.Builder();
    }

    /**
     * The map goes through DataMap.create, so numeric values are stored as BigDecimal.
     */
    public static DataRow from(Map<String, Object> dataMap, RecordID recordId, QueryContext context) {
        return builder()
                .dataMap(DataMap.create(dataMap))
                .recordID(recordId)
                .context(context)
                .build();
    }

    /**
     * Row, context and selection must be non-null; each is checked before any value is read.
     */
    @SuppressWarnings("deprecation")
    public static DataRow fromEntityDataRow(IEntityDataRow row, QueryContext ctx, ExpressionSet selectExpressions) {
        Objects.requireNonNull(row);
        Objects.requireNonNull(ctx);
        Objects.requireNonNull(selectExpressions);

        // Only the selected expressions are copied from the row. The HashMap does not keep the
        // order of selectExpressions.
        final Map<String, Object> filteredMap = new HashMap<>();

        for (String expression : selectExpressions) {
            filteredMap.put(expression, row.getValue(expression));
        }

        return builder()
                .context(ctx)
                .dataMap(DataMap.create(filteredMap))
                .recordID(RecordID.create(
                        row.getRowID().attributeValuesMap()))
                .build();
    }

    /**
     * Protected so that only subclasses, such as the generated one, can instantiate it.
     */
    protected DataRow() {
    }

    /**
     * May be null; the builder accepts a null record ID.
     */
    @Nullable
    public abstract RecordID recordID();

    public abstract DataMap dataMap();

    public abstract QueryContext context();

    /**
     * @see DataMap#get(String)
     * @deprecated use {@code dataMap().get(expression)} instead
     */
    @Deprecated
    public Object get(String expression) throws IllegalArgumentException {
        return dataMap().get(expression);
    }

    /**
     * @see DataMap#expressions()
     * @deprecated use {@code dataMap().expressions()} instead
     */
    @Deprecated
    public ExpressionSet expressions() {
        return dataMap().expressions();
    }

    /**
     * Return the {@link Map} representing the underlying data row.
     *
     * @return the {@link Map} representing the underlying data row.
     * @deprecated use {@code dataMap().asMap()} instead
     * @see #dataMap()
     */
    @Deprecated
    public Map<String, Object> asMap() {
        return dataMap().asMap();
    }

    public DataRow withExpressions(ExpressionSet subset) {
        Preconditions.checkNotNull(subset);
        // Every requested expression must already be in this row, otherwise
        // IllegalArgumentException is thrown.
        Preconditions.checkArgument(dataMap().expressions().containsAll(subset), "Invalid expressions subset: %s is not a subset of %s", subset, dataMap().expressions());
        Map<String, Object> subsetMap = new HashMap<>(dataMap().asMap());
        // retainAll needs a Collection and ExpressionSet is only Iterable, hence the list copy.
        // The resulting map does not keep the subset's order.
        subsetMap.keySet().retainAll(ImmutableList.copyOf(subset));
        return toBuilder()
                .dataMap(DataMap.create(subsetMap))
                .build();
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Package-private so only the generated builder in this package can extend it.
         */
        Builder() {
        }

        public abstract Builder recordID(@Nullable RecordID value);

        public abstract Builder dataMap(DataMap value);

        public abstract Builder context(QueryContext value);

        public abstract DataRow build();
    }
}
