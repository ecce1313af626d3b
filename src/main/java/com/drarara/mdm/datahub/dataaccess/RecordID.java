package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;

import java.util.Map;

/**
 * The identifier of a record in a view: the values of the view's id expressions. Numbers are held
 * as BigDecimal, as in {@link DataMap}, so ids read from different sources compare equal.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class RecordID {

    private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

    public static RecordID create(Map<String, Object> idValues) {
        return new AutoValue_RecordID(ImmutableMap.copyOf(Maps.transformValues(idValues, VALUE_TRANSFORMER)));
    }

    public static RecordID create(String expression, Object value) {
        return create(ImmutableMap.of(expression, value));
    }

    public static RecordID forGoldenEntity(String idAttributeName, Object goldenId) {
        return create(idAttributeName, goldenId);
    }

    /**
     * A master record of an ID matched entity is identified by its publisher and the value of the
     * entity's id attribute.
     */
    public static RecordID forMasterIdMatchedEntity(String publisherId, String sourceIdAttributeName, Object sourceId) {
        return create(ImmutableMap.of(AttributeNames.PUBLISHER_ID_ATTRIBUTE, publisherId, sourceIdAttributeName, sourceId));
    }

    public static RecordID forMasterFuzzyMatchedEntity(String publisherId, Object sourceId) {
        return create(ImmutableMap.of(AttributeNames.PUBLISHER_ID_ATTRIBUTE, publisherId, AttributeNames.SOURCE_ID_ATTRIBUTE, sourceId));
    }

    protected RecordID() {
    }

    public abstract ImmutableMap<String, Object> asMap();

    /**
     * @throws IllegalArgumentException if {@code expression} is not part of this id
     */
    public Object get(String expression) {
        Preconditions.checkNotNull(expression);
        Preconditions.checkArgument(asMap().containsKey(expression), "Missing expression '%s' in record id %s", expression, this);
        return asMap().get(expression);
    }

    public boolean hasExpression(String expression) {
        return asMap().containsKey(expression);
    }

    public ExpressionSet expressions() {
        return ExpressionSet.from(asMap().keySet());
    }

    public DataMap asDataMap() {
        return DataMap.create(asMap());
    }
}
