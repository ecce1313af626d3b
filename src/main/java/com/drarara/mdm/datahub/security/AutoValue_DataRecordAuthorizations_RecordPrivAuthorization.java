/*
 * Immutable pair of a RowScope and an authorized flag, giving the result of one record privilege
 * check. The scope is required and the constructor throws NullPointerException if it is null; the
 * flag has no such check because it is a primitive.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.runtime.model.security.RowScope;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordPrivAuthorization.
 * 
 */
final class AutoValue_DataRecordAuthorizations_RecordPrivAuthorization extends DataRecordAuthorizations.RecordPrivAuthorization {

  private final RowScope authorizedScope;
  private final boolean authorized;

  AutoValue_DataRecordAuthorizations_RecordPrivAuthorization(
      RowScope authorizedScope,
      boolean authorized) {
    if (authorizedScope == null) {
      throw new NullPointerException("Null authorizedScope");
    }
    this.authorizedScope = authorizedScope;
    this.authorized = authorized;
  }

  @Override
  public RowScope authorizedScope() {
    return authorizedScope;
  }

  @Override
  public boolean authorized() {
    return authorized;
  }

  @Override
  public String toString() {
    return "RecordPrivAuthorization{"
        + "authorizedScope=" + authorizedScope + ", "
        + "authorized=" + authorized
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataRecordAuthorizations.RecordPrivAuthorization) {
      DataRecordAuthorizations.RecordPrivAuthorization that = (DataRecordAuthorizations.RecordPrivAuthorization) o;
      // Two results are equal only when both the scope and the flag match, so the same scope with
      // authorized true and with authorized false are different values.
      return (this.authorizedScope.equals(that.authorizedScope()))
           && (this.authorized == that.authorized());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For scope hash s and a true flag the result is ((1 * 1000003) ^ s) * 1000003 ^ 1231, with
    // int overflow wrapping; a false flag uses 1237 instead.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.authorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= this.authorized ? 1231 : 1237;
    return h$;
  }

}
