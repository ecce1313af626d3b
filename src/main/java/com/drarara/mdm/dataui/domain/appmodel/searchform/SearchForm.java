package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The main definition of the search form screen.
 */
@AutoValue
public abstract class SearchForm {

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder name(String name);

    public abstract Builder labelKey(MessageKey labelKey);

    public abstract Builder descriptionKey(@Nullable MessageKey descriptionKey);

    public abstract Builder searchTipKey(@Nullable MessageKey searchTipKey);

    public abstract Builder filterExpression(String filterExpression);

    public abstract Builder sections(List<SearchSection> sections);

    /**
     * Varargs convenience. The array is copied, so later changes to it do not affect the builder,
     * and a null element throws NullPointerException.
     */
    public Builder sections(SearchSection... sections) {
      return this.sections(ImmutableList.copyOf(sections));
    }

    public abstract Builder fieldsFilteringEnabled(boolean fieldsFilteringEnabled);

    public abstract SearchForm build();
  }

  public static Builder builder() {
    // fieldsFilteringEnabled defaults to false. Without this call, build would report it as a
    // missing property.
    return new AutoValue_SearchForm.Builder()
        .fieldsFilteringEnabled(false);
  }

  protected SearchForm() {}

  /**
   * The search form unique name identifier.
   *
   *
   * @return the unique name identifier
   */
  public abstract String getName();

  /**
   * The message key from which this search form description can be resolved for a given locale.
   *
   * @return the message key from which this search form description can be resolved for a given
   *         locale.
   */
  @Nullable
  public abstract MessageKey getDescriptionKey();

  /**
   * The message key from which this search form search tip can be resolved for a given locale.
   *
   * @return the message key from which this search form search tip can be resolved for a given
   *         locale.
   */
  @Nullable
  public abstract MessageKey getSearchTipKey();

  /**
   * The message key from which this search form label can be resolved for a given locale.
   *
   * @return the message key from which this search form label can be resolved for a given locale.
   */
  public abstract MessageKey getLabelKey();

  /**
   * The filter expression.
   *
   * @return the expression to filter the search screen data.
   */
  public abstract String getFilterExpression();

  public abstract ImmutableList<SearchSection> getSections();

  /**
   * Whether present a value picker field in some of the {@code sections} of this search form.
   *
   * @return {@code true} if present a value picker field in some of the {@code sections} of this
   *         search form; {@code false} otherwise
   */
  public boolean hasValuePickerField() {
    // Returns false when there are no sections or every section is empty. The component name
    // comparison is exact and case-sensitive.
    return getSections().stream().anyMatch(section ->
        section.getFields().stream().anyMatch(field ->
            field.getComponentName().equals(SearchField.VALUE_PICKER_COMPONENT_NAME)));
  }

  /**
   * Get the search field with the given name. This method iterates over all the fields checking if
   * the {@code fieldName} equals the {@link SearchField#getName() SearchField.getName()} value and
   * returns as soon as it finds the first one. If no field defined with the given name the
   * {@code null} is returned.
   *
   * @param fieldName
   *          the name of the {@link SearchField}
   * @return found field or {@code null} if no field defined with the given name
   */
  @Nullable
  public SearchField getSearchField(String fieldName) {
    // A null name throws NullPointerException instead of returning null.
    Preconditions.checkNotNull(fieldName);

    // Sections and fields are searched in order, so if two fields share a name only the first one
    // is ever returned.
    for (SearchSection section : getSections()) {
      for (SearchField field : section.getFields()) {
        if (field.getName().equals(fieldName)) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * Get all the search fields (from all the the sections).
   *
   * @return all the search fields (from all the the sections)
   */
  public ImmutableCollection<SearchField> getSearchFields() {
    // Flattens in section order and then field order. Fields with duplicate names are all kept,
    // and sections without fields add nothing.
    return getSections().stream()
        .flatMap(s -> s.getFields().stream())
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Whether the fields filtering is enabled.
   *
   * @return whether the fields filtering is enabled.
   */
  public abstract boolean isFieldsFilteringEnabled();

}
