package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * One record as the REST API returns it: its values keyed by alias, in the order of the
 * requested expressions. A null value is kept as {@link Optional#empty()} so that it is written as
 * an explicit JSON null (RecordDataSerializer).
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class RecordData {

    public abstract ImmutableMap<String, Optional<Object>> getAliasedDataMap();

    /**
     * Reads, for each aliased expression, the value of its expression in the row.
     */
    public static RecordData fromDataRow(DataRow dataRow, AliasedExpressionSet aliasedExpressionSet) {
        final Map<String, Optional<Object>> values = new LinkedHashMap<>();
        for (AliasedExpression aliasedExpression : aliasedExpressionSet) {
            values.put(aliasedExpression.getAlias(), Optional.ofNullable(dataRow.get(aliasedExpression.getExpression())));
        }
        return new AutoValue_RecordData(ImmutableMap.copyOf(values));
    }

    /**
     * The map keys are the aliases.
     */
    public static RecordData fromMap(Map<String, ?> values) {
        final Map<String, Optional<Object>> aliasedValues = new LinkedHashMap<>();
        values.forEach((alias, value) -> aliasedValues.put(alias, Optional.ofNullable(value)));
        return new AutoValue_RecordData(ImmutableMap.copyOf(aliasedValues));
    }

    /**
     * A copy with the localized message of the violated constraint (error views), under
     * {@link AttributeNames#CONSTRAINT_ERROR_MESSAGE}; it replaces a value already there.
     */
    public RecordData withErrorMessage(String errorMessage) {
        final Map<String, Optional<Object>> values = new LinkedHashMap<>(getAliasedDataMap());
        values.put(AttributeNames.CONSTRAINT_ERROR_MESSAGE, Optional.of(errorMessage));
        return new AutoValue_RecordData(ImmutableMap.copyOf(values));
    }
}
