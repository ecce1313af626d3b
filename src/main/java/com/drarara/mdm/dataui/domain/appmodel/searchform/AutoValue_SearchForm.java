/*
 * Holds a search form's name, optional description and search-tip keys, label key, filter
 * expression, section list and field-filtering flag, with equality and hashing over all seven. The
 * Builder accumulates values, and build checks that the required ones are present. The boolean is
 * tracked as "set" by a bit in set$0, because a primitive cannot be null. SearchForm.builder
 * presets fieldsFilteringEnabled to false, so builders from that factory never fail on the flag.
 */
package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_SearchForm extends SearchForm {

  private final String name;

  /**
   * This and searchTipKey are the only properties allowed to be null; they are never reported as
   * missing.
   */
  private final @Nullable MessageKey descriptionKey;

  private final @Nullable MessageKey searchTipKey;

  private final MessageKey labelKey;

  private final String filterExpression;

  private final ImmutableList<SearchSection> sections;

  private final boolean fieldsFilteringEnabled;

  private AutoValue_SearchForm(
      String name,
      @Nullable MessageKey descriptionKey,
      @Nullable MessageKey searchTipKey,
      MessageKey labelKey,
      String filterExpression,
      ImmutableList<SearchSection> sections,
      boolean fieldsFilteringEnabled) {
    this.name = name;
    this.descriptionKey = descriptionKey;
    this.searchTipKey = searchTipKey;
    this.labelKey = labelKey;
    this.filterExpression = filterExpression;
    this.sections = sections;
    this.fieldsFilteringEnabled = fieldsFilteringEnabled;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public @Nullable MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Override
  public @Nullable MessageKey getSearchTipKey() {
    return searchTipKey;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String getFilterExpression() {
    return filterExpression;
  }

  @Override
  public ImmutableList<SearchSection> getSections() {
    return sections;
  }

  @Override
  public boolean isFieldsFilteringEnabled() {
    return fieldsFilteringEnabled;
  }

  @Override
  public String toString() {
    return "SearchForm{"
        + "name=" + name + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "searchTipKey=" + searchTipKey + ", "
        + "labelKey=" + labelKey + ", "
        + "filterExpression=" + filterExpression + ", "
        + "sections=" + sections + ", "
        + "fieldsFilteringEnabled=" + fieldsFilteringEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The two nullable keys are compared null-safely, so two forms both lacking a description key
    // still compare equal.
    if (o instanceof SearchForm) {
      SearchForm that = (SearchForm) o;
      return this.name.equals(that.getName())
          && (this.descriptionKey == null ? that.getDescriptionKey() == null : this.descriptionKey.equals(that.getDescriptionKey()))
          && (this.searchTipKey == null ? that.getSearchTipKey() == null : this.searchTipKey.equals(that.getSearchTipKey()))
          && this.labelKey.equals(that.getLabelKey())
          && this.filterExpression.equals(that.getFilterExpression())
          && this.sections.equals(that.getSections())
          && this.fieldsFilteringEnabled == that.isFieldsFilteringEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null key contributes 0. The boolean contributes 1231 or 1237, the same values
    // Boolean.hashCode uses. Each step multiplies by 1000003 before XORing, so the order of the
    // fields matters.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.descriptionKey == null) ? 0 : this.descriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (this.searchTipKey == null) ? 0 : this.searchTipKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.filterExpression.hashCode();
    h$ *= 1000003;
    h$ ^= this.sections.hashCode();
    h$ *= 1000003;
    h$ ^= this.fieldsFilteringEnabled ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends SearchForm.Builder {
    private String name;
    private MessageKey descriptionKey;
    private MessageKey searchTipKey;
    private MessageKey labelKey;
    private String filterExpression;
    private ImmutableList<SearchSection> sections;
    private boolean fieldsFilteringEnabled;
    /**
     * Bit 0 records whether fieldsFilteringEnabled was called, since the default false cannot be
     * told apart from an explicit false.
     */
    private byte set$0;
    @Override
    public SearchForm.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * Accepts null, so calling this with null clears a key set earlier.
     */
    @Override
    public SearchForm.Builder descriptionKey(@Nullable MessageKey descriptionKey) {
      this.descriptionKey = descriptionKey;
      return this;
    }

    @Override
    public SearchForm.Builder searchTipKey(@Nullable MessageKey searchTipKey) {
      this.searchTipKey = searchTipKey;
      return this;
    }

    @Override
    public SearchForm.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }

    @Override
    public SearchForm.Builder filterExpression(String filterExpression) {
      if (filterExpression == null) {
        throw new NullPointerException("Null filterExpression");
      }
      this.filterExpression = filterExpression;
      return this;
    }

    /**
     * Stores an ImmutableList copy, so later changes to the caller's list do not reach the form.
     * ImmutableList.copyOf throws NullPointerException for a null list or a null element. The
     * varargs overload in SearchForm.Builder delegates here.
     */
    @Override
    public SearchForm.Builder sections(List<SearchSection> sections) {
      this.sections = ImmutableList.copyOf(sections);
      return this;
    }

    @Override
    public SearchForm.Builder fieldsFilteringEnabled(boolean fieldsFilteringEnabled) {
      this.fieldsFilteringEnabled = fieldsFilteringEnabled;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public SearchForm build() {
      // Reports missing properties in the order name, labelKey, filterExpression, sections,
      // fieldsFilteringEnabled. For example, a builder from SearchForm.builder with only name set
      // fails with "Missing required properties: labelKey filterExpression sections".
      if (set$0 != 1
          || this.name == null
          || this.labelKey == null
          || this.filterExpression == null
          || this.sections == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.filterExpression == null) {
          missing.append(" filterExpression");
        }
        if (this.sections == null) {
          missing.append(" sections");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" fieldsFilteringEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchForm(
          this.name,
          this.descriptionKey,
          this.searchTipKey,
          this.labelKey,
          this.filterExpression,
          this.sections,
          this.fieldsFilteringEnabled);
    }
  }

}
