/*
 * Holds one row's privileges as fixed values: three row-level flags, plus per-select-expression
 * read and write flags. A null flag means no decision was recorded, and missing expressions are
 * treated differently for reads and writes.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.collections.MapUtil;

import java.util.Collections;
import java.util.Map;

public final class DataRowPriv {

   /**
    * Shared default with every flag null and both maps empty, so reads answer null and writes
    * answer false.
    */
   public static final DataRowPriv EMPTY_ROW_PRIV = new DataRowPriv(null, null, null, Collections.emptyMap(), Collections.emptyMap());

   private final Boolean           exportAllowed;

   private final Boolean           createAllowed;

   private final Boolean           checkoutAllowed;

   private final Map<String, Boolean> readAllowedMap;

   private final Map<String, Boolean> writeAllowedMap;

   public DataRowPriv(Boolean exportAllowed, Boolean createAllowed, Boolean checkoutAllowed, Map<String, Boolean> readAllowedMap,
      Map<String, Boolean> writeAllowedMap) {

      this.exportAllowed = exportAllowed;
      this.createAllowed = createAllowed;
      this.checkoutAllowed = checkoutAllowed;
      // The maps are copied, so later changes to the caller's maps do not alter this object.
      this.readAllowedMap = MapUtil.immutableCopy(readAllowedMap);
      this.writeAllowedMap = MapUtil.immutableCopy(writeAllowedMap);

   }

   public Boolean getExportAllowed () {

      return exportAllowed;
   }

   public Boolean getCreateAllowed () {

      return createAllowed;
   }

   public Boolean getCheckoutAllowed () {

      return checkoutAllowed;
   }

   /**
    * Returns null when the expression has no entry, leaving the default decision to the caller.
    */
   public Boolean getReadAllowed (String selectExpression) {

      return readAllowedMap.get(selectExpression);
   }

   public Boolean getWriteAllowed (String selectExpression) {

      // An expression with no entry is not writable; an entry stored with a null value still comes
      // back as null.
      if (!writeAllowedMap.containsKey(selectExpression)) {
         return false;
      }
      return writeAllowedMap.get(selectExpression);
   }

}
