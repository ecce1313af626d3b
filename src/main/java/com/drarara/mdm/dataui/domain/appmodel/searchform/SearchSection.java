package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A section in the search form screen.
 */
@AutoValue
public abstract class SearchSection {

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder labelKey(@Nullable MessageKey labelKey);

    public abstract Builder fields(List<SearchField> fields);

    /**
     * Copies the array, so later changes to it are not seen. A null element throws
     * NullPointerException.
     */
    public Builder fields(SearchField... fields) {
      return this.fields(ImmutableList.copyOf(fields));
    }

    public abstract SearchSection build();
  }

  /**
   * The message key from which this section label can be resolved for a given locale.
   *
   * @return the message key from which this section label can be resolved for a given locale.
   */
  @Nullable
  public abstract MessageKey getLabelKey();

  /**
   * The list of fields in this section.
   *
   * @return the list of fields in this section.
   */
  public abstract ImmutableList<SearchField> getFields();

  public static Builder builder() {
    // Calling fields() with no arguments presets an empty list, so a section built without fields
    // has none instead of failing build. labelKey stays null unless it is set.
    return new AutoValue_SearchSection.Builder().fields();
  }
}
