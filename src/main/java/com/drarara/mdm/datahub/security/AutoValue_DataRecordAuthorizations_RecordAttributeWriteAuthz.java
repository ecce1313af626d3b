/*
 * Immutable value that records whether writing one named attribute is authorized and the RowScope
 * that decision applies to. The constructor rejects a null name or scope, so the accessors, equals
 * and hashCode use them without checks.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.runtime.model.security.RowScope;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordAttributeWriteAuthz.
 * 
 */
final class AutoValue_DataRecordAuthorizations_RecordAttributeWriteAuthz extends DataRecordAuthorizations.RecordAttributeWriteAuthz {

  private final String attributeName;
  private final RowScope authorizedScope;
  private final boolean authorized;

  AutoValue_DataRecordAuthorizations_RecordAttributeWriteAuthz(
      String attributeName,
      RowScope authorizedScope,
      boolean authorized) {
    // Nulls are checked in parameter order, so if both the name and the scope are null, the
    // exception names attributeName.
    if (attributeName == null) {
      throw new NullPointerException("Null attributeName");
    }
    this.attributeName = attributeName;
    if (authorizedScope == null) {
      throw new NullPointerException("Null authorizedScope");
    }
    this.authorizedScope = authorizedScope;
    this.authorized = authorized;
  }

  @Override
  public String attributeName() {
    return attributeName;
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
    return "RecordAttributeWriteAuthz{"
        + "attributeName=" + attributeName + ", "
        + "authorizedScope=" + authorizedScope + ", "
        + "authorized=" + authorized
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RecordAttributeWriteAuthz implementation and compares all three values through
    // its accessors.
    if (o instanceof DataRecordAuthorizations.RecordAttributeWriteAuthz) {
      DataRecordAuthorizations.RecordAttributeWriteAuthz that = (DataRecordAuthorizations.RecordAttributeWriteAuthz) o;
      return (this.attributeName.equals(that.attributeName()))
           && (this.authorizedScope.equals(that.authorizedScope()))
           && (this.authorized == that.authorized());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.attributeName.hashCode();
    h$ *= 1000003;
    h$ ^= this.authorizedScope.hashCode();
    h$ *= 1000003;
    // The flag contributes 1231 for true and 1237 for false, the values Boolean.hashCode uses,
    // after the same multiply-by-1000003 then XOR step applied to the other fields.
    h$ ^= this.authorized ? 1231 : 1237;
    return h$;
  }

}
