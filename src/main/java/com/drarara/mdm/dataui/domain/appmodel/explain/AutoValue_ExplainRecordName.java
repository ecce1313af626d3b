/*
 * Immutable pair of an entity name and an action qualified name that identifies an explain record,
 * created through ExplainRecordName.create. The constructor rejects null for either part, so
 * equals and hashCode use both fields directly; equality is exact, so the action name comparison
 * is case-sensitive.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.drarara.mdm.core.domain.EntityName;

final class AutoValue_ExplainRecordName extends ExplainRecordName {

  private final EntityName entityName;

  private final String actionQualifiedName;

  AutoValue_ExplainRecordName(
      EntityName entityName,
      String actionQualifiedName) {
    // Checked one field at a time, so a null entityName is reported even when actionQualifiedName
    // is also null.
    if (entityName == null) {
      throw new NullPointerException("Null entityName");
    }
    this.entityName = entityName;
    if (actionQualifiedName == null) {
      throw new NullPointerException("Null actionQualifiedName");
    }
    this.actionQualifiedName = actionQualifiedName;
  }

  @Override
  public EntityName entityName() {
    return entityName;
  }

  @Override
  public String actionQualifiedName() {
    return actionQualifiedName;
  }

  @Override
  public String toString() {
    return "ExplainRecordName{"
        + "entityName=" + entityName + ", "
        + "actionQualifiedName=" + actionQualifiedName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExplainRecordName) {
      ExplainRecordName that = (ExplainRecordName) o;
      return this.entityName.equals(that.entityName())
          && this.actionQualifiedName.equals(that.actionQualifiedName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    h$ *= 1000003;
    h$ ^= this.actionQualifiedName.hashCode();
    return h$;
  }

}
