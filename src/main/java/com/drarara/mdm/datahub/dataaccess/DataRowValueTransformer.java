package com.drarara.mdm.datahub.dataaccess;

import com.google.common.base.Function;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.ObjectUtils;

/**
 * Transform values to ensure they can be box into a {@link DataRow}.
 * <ul>
 *     <li>Applies {@link ObjectUtils#numberToBigDecimal(Number)} on {@link Number} values
 *     <li>Leave values other than {@link Number} untouched
 * </ul>
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataRowValueTransformer implements Function<Object, Object> {

    @Override
    public Object apply(Object value) {
        // A Guava Function, so DataMap can pass it to Maps.transformValues. Every Number subtype
        // becomes BigDecimal; null is not a Number and passes through unchanged.
        return value instanceof Number ? ObjectUtils.numberToBigDecimal((Number)value): value;
    }
}
