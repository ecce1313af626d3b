/*
 * Immutable RecordSelection carrying a selection mode and a set of record IDs, both checked for
 * null in the constructor. Equality and hashing combine the two fields, using the same
 * multiply-by-1000003-then-XOR scheme as the other value types here.
 */
package com.drarara.mdm.dataui.domain.selection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_RecordSelection extends RecordSelection {

  private final SelectionMode selectionMode;

  private final ImmutableSet<RecordID> records;

  AutoValue_RecordSelection(
      SelectionMode selectionMode,
      ImmutableSet<RecordID> records) {
    if (selectionMode == null) {
      throw new NullPointerException("Null selectionMode");
    }
    this.selectionMode = selectionMode;
    if (records == null) {
      throw new NullPointerException("Null records");
    }
    this.records = records;
  }

  /**
   * Serialized under "mode", the same name that the JSON factory reads, so a value written out can
   * be read back in.
   */
  @JsonProperty("mode")
  @Override
  public SelectionMode getSelectionMode() {
    return selectionMode;
  }

  @Override
  public ImmutableSet<RecordID> getRecords() {
    return records;
  }

  @Override
  public String toString() {
    return "RecordSelection{"
        + "selectionMode=" + selectionMode
        + ", records=" + records
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Sets compare by content, so two selections with the same mode and the same IDs in a
    // different order are equal.
    if (o instanceof RecordSelection) {
      RecordSelection that = (RecordSelection) o;
      return this.selectionMode.equals(that.getSelectionMode())
          && this.records.equals(that.getRecords());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= selectionMode.hashCode();
    h$ *= 1000003;
    h$ ^= records.hashCode();
    return h$;
  }

}
