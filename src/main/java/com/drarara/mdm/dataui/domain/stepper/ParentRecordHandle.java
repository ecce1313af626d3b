/*
 * Immutable handle to a parent record, made of its record id, the data access context to reach it
 * with, and the expression naming the one-to-many reference that leads to its children. None of
 * the properties is nullable, so build() throws IllegalStateException if any is unset; toBuilder
 * gives a copy with changed fields. Package-private constructors keep all subclassing inside this
 * package.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ParentRecordHandle {

  public static Builder builder() {
    return new AutoValue_ParentRecordHandle.Builder();
  }

  ParentRecordHandle() {
  }

  public abstract RecordID getRecordId();

  public abstract DataAccessContext getDataAccessContext();

  public abstract String getOneToManyRefExpression();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public static abstract class Builder {
    Builder() {
    }

    public abstract Builder recordId(RecordID value);

    public abstract Builder oneToManyRefExpression(String value);

    public abstract Builder dataAccessContext(DataAccessContext value);

    public abstract ParentRecordHandle build();
  }
}
