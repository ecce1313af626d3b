package com.drarara.mdm.dataui.domain.selection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Set;

/**
 * This object represents the set of records currently selected in the UI.
 *
 * There are two modes :
 *
 * <ul>
 *   <li><strong>NONE_PLUS</strong> : no records are selected by default. The attributes {@link #getRecords()} represents the list of
 *   records that should be included in the current selection.</li>
 *   <li><strong>ALL_MINUS</strong> : all records are selected by default. The attributes {@link #getRecords()} represents the list of
 *   records that should be excluded from the selection.</li>
 * </ul>
 *
 */
@AutoValue
public abstract class RecordSelection {

  public enum SelectionMode {
    NONE_PLUS,
    ALL_MINUS
  }

  /**
   * Jackson entry point. Records are copied into an ImmutableSet, so later changes to the caller's
   * set do not reach the selection. A null set fails in copyOf.
   */
  @JsonCreator
  public static RecordSelection create(@JsonProperty("mode") SelectionMode selectionMode, @JsonProperty("records") Set<RecordID> records) {
    return new AutoValue_RecordSelection(selectionMode, ImmutableSet.copyOf(records));
  }

  public static RecordSelection emptySelection() {
    return create(SelectionMode.NONE_PLUS, ImmutableSet.of());
  }

  public static RecordSelection allExcept(Set<RecordID> exclusion) {
    return create(SelectionMode.ALL_MINUS, exclusion);
  }

  public static RecordSelection nonePlus(Set<RecordID> recordIds) {
    return create(SelectionMode.NONE_PLUS, recordIds);
  }

  @JsonProperty("mode")
  public abstract SelectionMode getSelectionMode();

  public abstract ImmutableSet<RecordID> getRecords();

  @JsonIgnore
  public boolean isEmptySelection() {
    // Only NONE_PLUS with no records is empty. ALL_MINUS with an empty set means every record is
    // selected.
    return getSelectionMode() == SelectionMode.NONE_PLUS && getRecords().isEmpty();
  }

  @JsonIgnore
  public boolean isSingleRecordSelection() {
    // ALL_MINUS is never reported as a single selection, because this object holds no total record
    // count.
    return getSelectionMode() == SelectionMode.NONE_PLUS && getRecords().size() == 1;
  }

}
