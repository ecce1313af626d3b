package com.drarara.mdm.runtime.model.common;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * An immutable value whose equality covers the data, the stored type and the nulls-only flag, so
 * two instances with equal data may still differ.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class TypedData {

    /** Returns the data. It can be {@code null}. */
    @Nullable
    public abstract Object data();

    /** The type of the data, {@code null} when unknown. */
    @Nullable
    abstract LogicalDataType _type();

    /** Whether the type should only be used when the data is {@code null}. */
    abstract boolean _typeOnlyForNulls();

    /**
     * Returns the {@link LogicalDataType} for the data.
     * <p>
     * This value is {@code null} when no type is known, or when the data is neither {@code null} nor empty
     * and the type is only kept for nulls (see {@link #_typeOnlyForNulls()}).
     */
    @Nullable
    public LogicalDataType type() {

        final Object lData = this.data();
        // An empty string counts as null here, so an empty string still reports its type when the
        // type is kept for nulls only.
        final boolean dataIsNull = lData==null || lData instanceof String && ((String)lData).isEmpty();
        final boolean typeOnlyForNulls = this._typeOnlyForNulls();

        // Returns null for non-empty data when the flag is set; otherwise returns the stored type,
        // which may itself be null.
        return typeOnlyForNulls && !dataIsNull ? null : this._type();

    }

    /**
     * Generates a new {@link TypedData} for the data
     * @param data the data
     * @param type its type
     * @return the new {@link TypedData}
     */
    public static TypedData create(@Nullable final Object data, @Nullable final LogicalDataType type) {
        // Instances built here always start with the type usable for any data; only
        // withTypeOnlyForNulls sets the flag.
        return new AutoValue_TypedData(data, type, false);
    }

    /**
     * Generates a new {@link TypedData} with LONG_INTEGER type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createLong(@Nullable final Long data) {
        return TypedData.create(data, LogicalDataType.LONG_INTEGER);
    }

    /**
     * Generates a new {@link TypedData} with INTEGER type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createInteger(@Nullable final Integer data) {
        return TypedData.create(data, LogicalDataType.INTEGER);
    }

    /**
     * Generates a new {@link TypedData} with STRING type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createString(@Nullable final String data) {
        return TypedData.create(data, LogicalDataType.STRING);
    }

    /**
     * Generates a new {@link TypedData} with DECIMAL type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createNumber(@Nullable final BigDecimal data) {
        return TypedData.create(data, LogicalDataType.DECIMAL);
    }

    /**
     * Generates a new {@link TypedData} with BOOLEAN type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createBoolean(@Nullable final Boolean data) {
        return TypedData.create(data, LogicalDataType.BOOLEAN);
    }

    /**
     * Generates a new {@link TypedData} with DATE type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createDate(@Nullable final LocalDate data) {
        return TypedData.create(data, LogicalDataType.DATE);
    }

    /**
     * Generates a new {@link TypedData} with TIMESTAMP type for the data
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createTimestamp(@Nullable final Date data) {
        return TypedData.create(data, LogicalDataType.TIMESTAMP);
    }

    /**
     * Generates a new {@link TypedData} with null type (will return by {@link #type()}) for the data.
     * <p>
     * This is used when the type is unknown
     * @param data the data
     * @return the new {@link TypedData}
     */
    public static TypedData createWithUnknownType(@Nullable final Object data) {
        return TypedData.create(data, null);
    }

    /**
     * @return a new TypedData with {@link #type()} only available when the data is NULL.
     */
    public TypedData withTypeOnlyForNulls() {
        // Keeps the data and stored type, and only switches the flag on.
        return new AutoValue_TypedData(this.data(), this._type(), true);
    }

    /**
     * Generates a new TypedData from this one but with the new data.
     * @param data the new data of the new TypedData
     * @return the new TypedData
     */
    public TypedData withData(@Nullable final Object data) {
        // Carries over the type and flag without checking that the new data matches the type.
        return new AutoValue_TypedData(data, this._type(), this._typeOnlyForNulls());
    }

    /**
     * Transform the {@link TypedData} to Object
     *
     * @param typedMap to transform
     * @return the resulting Map
     */
    public static Map<String, Object> toUntypedMap(final Map<String, TypedData> typedMap) {
        Preconditions.checkNotNull(typedMap);
        final Map<String, Object> res = new HashMap<>();
        // A null TypedData entry becomes a null value in the result. The result is a mutable
        // HashMap, unlike the result of toTypedMap.
        typedMap.forEach((key,typedData)->res.put(key, typedData==null ? null : typedData.data()));
        return res;
    }

    /**
     * Transform the Map of Object to Map of {@link TypedData}
     *
     * @param untypedMap to transform
     * @return the resulting Map
     */
    public static Map<String, TypedData> toTypedMap(final Map<String, Object> untypedMap) {
        Preconditions.checkNotNull(untypedMap);
        final Map<String, TypedData> res = new HashMap<>();
        // Every entry, including a null value, becomes a TypedData with no type, so the map holds
        // no null values.
        untypedMap.forEach((key,data)->res.put(key, TypedData.createWithUnknownType(data)));
        // The returned map is immutable. Guava's ImmutableMap rejects null keys, so a null key in
        // the input throws NullPointerException.
        return ImmutableMap.copyOf(res);
    }

}
