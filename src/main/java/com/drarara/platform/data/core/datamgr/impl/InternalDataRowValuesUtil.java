/*
 * Compares and hashes row values by meaning rather than by Java type. Each value is first
 * normalized: null and the empty string both become null, and every Number becomes a BigDecimal,
 * so Integer 5 and Long 5 compare equal. The hash applies the same normalization and strips
 * trailing zeros, matching equality by compareTo.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;

public class InternalDataRowValuesUtil {

   public static boolean valueEqual (Object pValue1, Object pValue2) {

      Object normedV1 = normalizeValueType(pValue1);
      Object normedV2 = normalizeValueType(pValue2);

      // compareTo ignores scale, so 2.5 and 2.50 count as equal, which BigDecimal.equals would
      // reject.
      if (normedV1 instanceof BigDecimal && normedV2 instanceof BigDecimal) {
         if (((BigDecimal) normedV1).compareTo((BigDecimal) normedV2) == 0) {
            return true;
         } else {
            return false;
         }
      }
      return ObjectUtils.nullSafeArrayEquals(normedV1, normedV2);

   }

   public static boolean arrayOfValuesEqual (Object[] pValues1, Object[] pValues2) {

      // Arrays of different lengths are unequal; neither array may be null.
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

   public static int arrayOfValuesHashCode (Object[] pValuesArray) {

      final int prime = 31;
      int result = 1;
      for (Object value : pValuesArray) {
         Object normalizedValue = normalizeValueType(value);
         if (normalizedValue instanceof BigDecimal) {
            // Stripping zeros makes 2.50 and 2.5 both hash as 2.5, keeping the hash consistent
            // with valueEqual.
            normalizedValue = ((BigDecimal) normalizedValue).stripTrailingZeros();
         }
         if (normalizedValue != null) {
            result = prime * result + ObjectUtils.arrayHashCode(normalizedValue);
         } else {
            // Null and empty-string values add 0, so they hash the same, just as they compare
            // equal.
            result = prime * result + 0;
         }
      }
      return result;
   }

   /**
    * Normalizes a value for comparison: empty strings become null and numbers become BigDecimal.
    */
   private static Object normalizeValueType (Object pValue) {

      // Null and empty string are considered equivalent
      if (pValue == null || "".equals(pValue)) {
         return null;

      }

      if (pValue instanceof Number) {
         return ObjectUtils.numberToBigDecimal((Number) pValue);
      }

      return pValue;
   }
}
