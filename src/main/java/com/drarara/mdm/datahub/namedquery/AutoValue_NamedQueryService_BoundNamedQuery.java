/*
 * Pairs a named query with its bindings, a map from name to typed data, as a concrete
 * NamedQueryService.BoundNamedQuery. Both final fields are checked non-null once, then drive the
 * accessors, equals, hashCode and toString.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Map;

final class AutoValue_NamedQueryService_BoundNamedQuery extends NamedQueryService.BoundNamedQuery {

  private final NamedQuery namedQuery;

  private final Map<String, TypedData> bindings;

  AutoValue_NamedQueryService_BoundNamedQuery(
      NamedQuery namedQuery,
      Map<String, TypedData> bindings) {
    // Rejecting null here lets equals and hashCode dereference both fields without further checks.
    if (namedQuery == null) {
      throw new NullPointerException("Null namedQuery");
    }
    this.namedQuery = namedQuery;
    if (bindings == null) {
      throw new NullPointerException("Null bindings");
    }
    // The map reference is kept as passed, so later changes to that map show through bindings(),
    // equals and hashCode.
    this.bindings = bindings;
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
  public String toString() {
    return "BoundNamedQuery{"
        + "namedQuery=" + namedQuery + ", "
        + "bindings=" + bindings
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BoundNamedQuery is compared through its accessors, so only the two values decide
    // equality, not the concrete class.
    if (o instanceof NamedQueryService.BoundNamedQuery) {
      NamedQueryService.BoundNamedQuery that = (NamedQueryService.BoundNamedQuery) o;
      return (this.namedQuery.equals(that.namedQuery()))
           && (this.bindings.equals(that.bindings()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, per field, multiplies by 1000003 then XORs in the field hash, wrapping on
    // int overflow, so objects equal under equals hash equally.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.namedQuery.hashCode();
    h$ *= 1000003;
    h$ ^= this.bindings.hashCode();
    return h$;
  }

}
