/*
 * Identifies an explain record by entity name and action qualified name; create() rejects null for
 * either part, and instances compare by value.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;

@AutoValue
public abstract class ExplainRecordName {

  public abstract EntityName entityName();

  public abstract String actionQualifiedName();

  public static ExplainRecordName create(
      EntityName entityName,
      String actionQualifiedName) {
    return new AutoValue_ExplainRecordName(entityName, actionQualifiedName);
  }
}
