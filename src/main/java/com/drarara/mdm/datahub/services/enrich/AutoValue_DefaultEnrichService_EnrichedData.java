/*
 * Immutable value holding a DataMap and a set of enriched attribute names, with value equality.
 * Both fields are required; the constructor rejects a null with a NullPointerException that names
 * the field.
 */
package com.drarara.mdm.datahub.services.enrich;

import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.Set;

final class AutoValue_DefaultEnrichService_EnrichedData extends DefaultEnrichService.EnrichedData {

  private final DataMap dataMap;

  private final Set<String> enrichedAttributeNames;

  AutoValue_DefaultEnrichService_EnrichedData(
      DataMap dataMap,
      Set<String> enrichedAttributeNames) {
    if (dataMap == null) {
      throw new NullPointerException("Null dataMap");
    }
    this.dataMap = dataMap;
    if (enrichedAttributeNames == null) {
      throw new NullPointerException("Null enrichedAttributeNames");
    }
    this.enrichedAttributeNames = enrichedAttributeNames;
  }

  @Override
  DataMap dataMap() {
    return dataMap;
  }

  @Override
  Set<String> enrichedAttributeNames() {
    return enrichedAttributeNames;
  }

  @Override
  public String toString() {
    return "EnrichedData{"
        + "dataMap=" + dataMap + ", "
        + "enrichedAttributeNames=" + enrichedAttributeNames
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any EnrichedData subtype and compares it through its accessors rather than its
    // fields.
    if (o instanceof DefaultEnrichService.EnrichedData) {
      DefaultEnrichService.EnrichedData that = (DefaultEnrichService.EnrichedData) o;
      return this.dataMap.equals(that.dataMap())
          && this.enrichedAttributeNames.equals(that.enrichedAttributeNames());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each field in the order equals compares them, multiplies by 1000003
    // and XORs in that field's hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataMap.hashCode();
    h$ *= 1000003;
    h$ ^= enrichedAttributeNames.hashCode();
    return h$;
  }

}
