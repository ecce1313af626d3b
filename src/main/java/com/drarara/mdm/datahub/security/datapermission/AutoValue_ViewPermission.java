/*
 * Immutable value holding one view-level permission check: the kind of operation, the data access
 * context and an optional record ID. Construction fails with NullPointerException on any null
 * argument, so the equality and hash methods use the fields freely. An absent record is
 * Optional.empty(), never null.
 */
package com.drarara.mdm.datahub.security.datapermission;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

final class AutoValue_ViewPermission extends ViewPermission {

  private final ViewPermission.ViewPermissionType permissionType;

  private final DataAccessContext context;

  private final Optional<RecordID> recordId;

  AutoValue_ViewPermission(
      ViewPermission.ViewPermissionType permissionType,
      DataAccessContext context,
      Optional<RecordID> recordId) {
    if (permissionType == null) {
      throw new NullPointerException("Null permissionType");
    }
    this.permissionType = permissionType;
    if (context == null) {
      throw new NullPointerException("Null context");
    }
    this.context = context;
    if (recordId == null) {
      throw new NullPointerException("Null recordId");
    }
    this.recordId = recordId;
  }

  @Override
  public ViewPermission.ViewPermissionType permissionType() {
    return permissionType;
  }

  @Override
  public DataAccessContext context() {
    return context;
  }

  @Override
  public Optional<RecordID> recordId() {
    return recordId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Two view permissions are equal only when the type, the context and the record's presence and
    // value all match. For example, EXPORT on an entity differs from EXPORT on one of its records.
    if (o instanceof ViewPermission) {
      ViewPermission that = (ViewPermission) o;
      return (this.permissionType.equals(that.permissionType()))
           && (this.context.equals(that.context()))
           && (this.recordId.equals(that.recordId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= permissionType.hashCode();
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= recordId.hashCode();
    return h$;
  }

}
