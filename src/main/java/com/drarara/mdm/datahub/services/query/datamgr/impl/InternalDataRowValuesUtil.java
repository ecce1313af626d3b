/*
 * Compares and hashes data row values so that numbers of any Number type match by numeric value
 * and an empty string matches null. Every value goes through normalizeValueType first. Equality
 * then uses BigDecimal.compareTo for numbers and a null-safe, array-aware equals otherwise. The
 * hash reduces numbers to a form without trailing zeros, so values that compare equal also hash
 * alike.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;

public class InternalDataRowValuesUtil {

    public static boolean valueEqual(Object pValue1, Object pValue2) {

        final Object normedV1 = normalizeValueType(pValue1);
        final Object normedV2 = normalizeValueType(pValue2);

        // compareTo ignores scale, so 2.0 and 2.00 count as equal, where BigDecimal.equals would
        // say they differ.
        if (normedV1 instanceof BigDecimal && normedV2 instanceof BigDecimal) {
            if (((BigDecimal) normedV1).compareTo((BigDecimal) normedV2) == 0) {
                return true;
            } else {
                return false;
            }
        }

        return ObjectUtils.nullSafeArrayEquals(normedV1, normedV2);
    }

    public static boolean arrayOfValuesEqual(Object[] pValues1, Object[] pValues2) {
        // Arrays of different length are never equal, and a null array throws NullPointerException
        // here.
        if (pValues1.length != pValues2.length) {
            return false;
        }

        for (int i = 0; i < pValues1.length; i++) {
            if (!valueEqual(pValues1[i], pValues2[i])) {
                return false;
            }
        }
        return true;
    }

    public static int arrayOfValuesHashCode(Object[] pValuesArray) {
        final int prime = 31;
        int result = 1;
        for (Object value : pValuesArray) {
            Object normalizedValue = normalizeValueType(value);
            // Hash numbers without trailing zeros so that values equal by compareTo hash alike.
            if (normalizedValue instanceof BigDecimal) {
                final BigDecimal decimal = (BigDecimal) normalizedValue;
                // Zero of any scale maps to BigDecimal.ZERO, so 0 and 0.00 give the same hash;
                // 1.50 becomes 1.5 and hashes like 1.5.
                normalizedValue = decimal.signum() == 0 ? BigDecimal.ZERO : decimal.stripTrailingZeros();
            }

            if (normalizedValue != null) {
                // Treat arrays in values
                result = prime * result + ObjectUtils.arrayHashCode(normalizedValue);
            } else {
                result = prime * result + 0;
            }
        }
        return result;
    }

    private static Object normalizeValueType(Object pValue) {
        // An empty string normalizes to null, so "" and null compare equal, and both add 0 to an
        // array hash.
        if (pValue == null || "".equals(pValue)) {
            return null;
        }

        if (pValue instanceof Number) {
            return ObjectUtils.numberToBigDecimal((Number) pValue);
        } else {
            return pValue;
        }
    }
}
