/*
 * Pairs an optional search filter with a required record selection as an immutable value built
 * through the nested Builder. The filter may stay null throughout, while build fails unless a
 * record selection has been set. This is why equals and hashCode null-check only the filter.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;

import javax.annotation.Nullable;

final class AutoValue_ManyToManyCreationPickerController_SelectionPayload extends ManyToManyCreationPickerController.SelectionPayload {

  /**
   * Null here means no filter was supplied; equals treats two null filters as equal.
   */
  private final @Nullable SearchFilter searchFilter;

  private final RecordSelection recordSelection;

  private AutoValue_ManyToManyCreationPickerController_SelectionPayload(
      @Nullable SearchFilter searchFilter,
      RecordSelection recordSelection) {
    this.searchFilter = searchFilter;
    this.recordSelection = recordSelection;
  }

  @Nullable
  @Override
  public SearchFilter getSearchFilter() {
    return searchFilter;
  }

  @Override
  public RecordSelection getRecordSelection() {
    return recordSelection;
  }

  @Override
  public String toString() {
    return "SelectionPayload{"
        + "searchFilter=" + searchFilter + ", "
        + "recordSelection=" + recordSelection
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ManyToManyCreationPickerController.SelectionPayload) {
      ManyToManyCreationPickerController.SelectionPayload that = (ManyToManyCreationPickerController.SelectionPayload) o;
      // Null-safe comparison for the optional filter; recordSelection is dereferenced directly
      // because build guarantees it is set.
      return (this.searchFilter == null ? that.getSearchFilter() == null : this.searchFilter.equals(that.getSearchFilter()))
          && this.recordSelection.equals(that.getRecordSelection());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null filter contributes 0, so h stays 1000003; the next step computes 1000003 * 1000003,
    // which wraps to -721379959 before the record selection hash is XORed in.
    h$ ^= (searchFilter == null) ? 0 : this.searchFilter.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordSelection.hashCode();
    return h$;
  }

  static final class Builder extends ManyToManyCreationPickerController.SelectionPayload.Builder {
    private @Nullable SearchFilter searchFilter;
    private RecordSelection recordSelection;
    Builder() {
    }
    /**
     * Accepts null, so a filter set earlier can be cleared by passing null again.
     */
    @Override
    public ManyToManyCreationPickerController.SelectionPayload.Builder setSearchFilter(@Nullable SearchFilter searchFilter) {
      this.searchFilter = searchFilter;
      return this;
    }
    @Override
    public ManyToManyCreationPickerController.SelectionPayload.Builder setRecordSelection(RecordSelection recordSelection) {
      if (recordSelection == null) {
        throw new NullPointerException("Null recordSelection");
      }
      this.recordSelection = recordSelection;
      return this;
    }
    @Override
    public ManyToManyCreationPickerController.SelectionPayload build() {
      // Starts empty and gains one name per unset required property; with no record selection set,
      // the message reads "Missing required properties: recordSelection".
      String missing = "";
      if (this.recordSelection == null) {
        missing += " recordSelection";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ManyToManyCreationPickerController_SelectionPayload(
          this.searchFilter,
          this.recordSelection);
    }
  }

}
