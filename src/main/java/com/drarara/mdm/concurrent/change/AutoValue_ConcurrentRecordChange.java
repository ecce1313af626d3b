/*
 * Immutable value behind ConcurrentRecordChange that holds a single ImmutableList of RecordChange,
 * with equals, hashCode and toString based on that list. Its nested Builder creates an
 * ImmutableList.Builder the first time it is asked for one, and internalBuild turns that builder
 * into the stored list.
 */
package com.drarara.mdm.concurrent.change;

import com.google.common.collect.ImmutableList;

final class AutoValue_ConcurrentRecordChange extends ConcurrentRecordChange {

  private final ImmutableList<RecordChange> recordChanges;

  private AutoValue_ConcurrentRecordChange(
      ImmutableList<RecordChange> recordChanges) {
    this.recordChanges = recordChanges;
  }

  @Override
  public ImmutableList<RecordChange> recordChanges() {
    return recordChanges;
  }

  @Override
  public String toString() {
    return "ConcurrentRecordChange{"
        + "recordChanges=" + recordChanges
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConcurrentRecordChange) {
      ConcurrentRecordChange that = (ConcurrentRecordChange) o;
      // Compares against any ConcurrentRecordChange through its recordChanges() accessor, not only
      // against instances of this class.
      return this.recordChanges.equals(that.recordChanges());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Starts at 1, multiplies by 1000003 and XORs in the list hash; an empty list hashes to 1,
    // giving 1000003 ^ 1 = 1000002.
    h$ ^= recordChanges.hashCode();
    return h$;
  }

  static final class Builder extends ConcurrentRecordChange.Builder {
    private ImmutableList.Builder<RecordChange> recordChangesBuilder$;
    private ImmutableList<RecordChange> recordChanges;
    @Override
    ImmutableList.Builder<RecordChange> recordChangesBuilder() {
      if (recordChangesBuilder$ == null) {
        recordChangesBuilder$ = ImmutableList.builder();
      }
      return recordChangesBuilder$;
    }
    @Override
    ConcurrentRecordChange internalBuild() {
      // A builder that was ever requested takes precedence; otherwise an empty list is stored, so
      // recordChanges is never null.
      if (recordChangesBuilder$ != null) {
        recordChanges = recordChangesBuilder$.build();
      } else if (recordChanges == null) {
        recordChanges = ImmutableList.of();
      }
      return new AutoValue_ConcurrentRecordChange(
          recordChanges);
    }
  }

}
