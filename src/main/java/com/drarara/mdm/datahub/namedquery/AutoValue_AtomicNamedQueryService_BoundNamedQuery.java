/*
 * Holds a named query, a map of string keys to TypedData bindings and a single-record flag as one
 * immutable value. Both references are checked for null at construction. Equality and hashing
 * cover all three parts, so instances work as hash keys only while the bindings map is not
 * changed.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Map;

/**
 * Pairs a named query with its parameter bindings and whether the single-record optimisation
 * applies to it. Two instances are equal only when all parts are equal.
 */
final class AutoValue_AtomicNamedQueryService_BoundNamedQuery extends AtomicNamedQueryService.BoundNamedQuery {

  private final NamedQuery namedQuery;

  private final Map<String, TypedData> bindings;

  private final boolean singleRecordOptimization;

  AutoValue_AtomicNamedQueryService_BoundNamedQuery(
      NamedQuery namedQuery,
      Map<String, TypedData> bindings,
      boolean singleRecordOptimization) {
    // Both references are checked before assignment, so the getters, equals and hashCode never
    // meet a null. The primitive flag needs no check.
    if (namedQuery == null) {
      throw new NullPointerException("Null namedQuery");
    }
    this.namedQuery = namedQuery;
    if (bindings == null) {
      throw new NullPointerException("Null bindings");
    }
    // The map is stored as passed in, not copied, so equals and hashCode reflect whatever it holds
    // at the time they are called.
    this.bindings = bindings;
    this.singleRecordOptimization = singleRecordOptimization;
  }

  @Override
  NamedQuery namedQuery() {
    return namedQuery;
  }

  @Override
  Map<String, TypedData> bindings() {
    return bindings;
  }

  @Override
  boolean singleRecordOptimization() {
    return singleRecordOptimization;
  }

  @Override
  public String toString() {
    return "BoundNamedQuery{"
        + "namedQuery=" + namedQuery + ", "
        + "bindings=" + bindings + ", "
        + "singleRecordOptimization=" + singleRecordOptimization
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BoundNamedQuery, not only this class, and reads the other side through its
    // accessors.
    if (o instanceof AtomicNamedQueryService.BoundNamedQuery) {
      AtomicNamedQueryService.BoundNamedQuery that = (AtomicNamedQueryService.BoundNamedQuery) o;
      return this.namedQuery.equals(that.namedQuery())
          && this.bindings.equals(that.bindings())
          && this.singleRecordOptimization == that.singleRecordOptimization();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each part multiplies by 1000003 and XORs in that part's hash, with int
    // overflow wrapping. The flag contributes 1231 for true and 1237 for false, the same values
    // Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.namedQuery.hashCode();
    h$ *= 1000003;
    h$ ^= this.bindings.hashCode();
    h$ *= 1000003;
    h$ ^= singleRecordOptimization ? 1231 : 1237;
    return h$;
  }

}
