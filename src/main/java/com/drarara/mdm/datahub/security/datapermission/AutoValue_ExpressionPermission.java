/*
 * Immutable value holding one expression permission check: its READ or WRITE kind, the data access
 * context, the expression text and an optional record ID. All four values must be non-null, and an
 * absent record is written as Optional.empty() rather than null. Because of this, equals and
 * hashCode can call methods on each field directly. The string form comes from the inherited final
 * toString.
 */
package com.drarara.mdm.datahub.security.datapermission;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

final class AutoValue_ExpressionPermission extends ExpressionPermission {

  private final ExpressionPermission.ExpressionPermissionType permissionType;

  private final DataAccessContext context;

  private final String expression;

  private final Optional<RecordID> recordId;

  AutoValue_ExpressionPermission(
      ExpressionPermission.ExpressionPermissionType permissionType,
      DataAccessContext context,
      String expression,
      Optional<RecordID> recordId) {
    if (permissionType == null) {
      throw new NullPointerException("Null permissionType");
    }
    this.permissionType = permissionType;
    if (context == null) {
      throw new NullPointerException("Null context");
    }
    this.context = context;
    if (expression == null) {
      throw new NullPointerException("Null expression");
    }
    this.expression = expression;
    // An empty Optional, not null, marks a check made for the whole entity rather than for one
    // record.
    if (recordId == null) {
      throw new NullPointerException("Null recordId");
    }
    this.recordId = recordId;
  }

  @Override
  public ExpressionPermission.ExpressionPermissionType permissionType() {
    return permissionType;
  }

  @Override
  public DataAccessContext context() {
    return context;
  }

  @Override
  public String expression() {
    return expression;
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
    // Accepts any ExpressionPermission. A check with a record ID never equals the same check
    // without one, because the Optionals differ.
    if (o instanceof ExpressionPermission) {
      ExpressionPermission that = (ExpressionPermission) o;
      return (this.permissionType.equals(that.permissionType()))
           && (this.context.equals(that.context()))
           && (this.expression.equals(that.expression()))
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
    h$ ^= expression.hashCode();
    h$ *= 1000003;
    h$ ^= recordId.hashCode();
    return h$;
  }

}
