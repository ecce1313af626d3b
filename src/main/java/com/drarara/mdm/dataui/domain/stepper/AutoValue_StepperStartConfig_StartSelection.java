/*
 * Immutable pair of a list of record IDs and the DataAccessContext they belong to, checked at
 * construction so that both are always non-null; equality and hashing cover both fields.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_StepperStartConfig_StartSelection extends StepperStartConfig.StartSelection {

  private final ImmutableList<RecordID> recordIds;

  private final DataAccessContext dataAccessContext;

  /**
   * The list is stored as given; because it is an ImmutableList, its contents cannot change
   * afterwards.
   */
  AutoValue_StepperStartConfig_StartSelection(
      ImmutableList<RecordID> recordIds,
      DataAccessContext dataAccessContext) {
    // The checks run in order, so when both arguments are null only the recordIds message is
    // thrown.
    if (recordIds == null) {
      throw new NullPointerException("Null recordIds");
    }
    this.recordIds = recordIds;
    if (dataAccessContext == null) {
      throw new NullPointerException("Null dataAccessContext");
    }
    this.dataAccessContext = dataAccessContext;
  }

  @Override
  public ImmutableList<RecordID> recordIds() {
    return recordIds;
  }

  @Override
  public DataAccessContext dataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public String toString() {
    return "StartSelection{"
        + "recordIds=" + recordIds + ", "
        + "dataAccessContext=" + dataAccessContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperStartConfig.StartSelection) {
      StepperStartConfig.StartSelection that = (StepperStartConfig.StartSelection) o;
      // ImmutableList equality follows the List contract (same size, same elements in the same
      // order), so a reordered selection is not equal.
      return this.recordIds.equals(that.recordIds())
          && this.dataAccessContext.equals(that.dataAccessContext());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= recordIds.hashCode();
    h$ *= 1000003;
    h$ ^= dataAccessContext.hashCode();
    return h$;
  }

}
