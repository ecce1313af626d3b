/*
 * Holds a section's optional label key and its list of search fields, compared null-safely on the
 * label and in order on the fields. The Builder copies any given field list into an ImmutableList.
 * build requires only fields, which SearchSection.builder already sets to an empty list through
 * the no-argument varargs call. A section from that factory therefore builds even if no fields are
 * given.
 */
package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_SearchSection extends SearchSection {

  /**
   * May be null; equals and hashCode treat null explicitly.
   */
  private final @Nullable MessageKey labelKey;

  private final ImmutableList<SearchField> fields;

  private AutoValue_SearchSection(
      @Nullable MessageKey labelKey,
      ImmutableList<SearchField> fields) {
    this.labelKey = labelKey;
    this.fields = fields;
  }

  @Override
  public @Nullable MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public ImmutableList<SearchField> getFields() {
    return fields;
  }

  @Override
  public String toString() {
    return "SearchSection{"
        + "labelKey=" + labelKey + ", "
        + "fields=" + fields
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchSection) {
      SearchSection that = (SearchSection) o;
      return (this.labelKey == null ? that.getLabelKey() == null : this.labelKey.equals(that.getLabelKey()))
          && this.fields.equals(that.getFields());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null label contributes 0, so sections without labels hash only by their field list.
    h$ ^= (this.labelKey == null) ? 0 : this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.fields.hashCode();
    return h$;
  }

  static final class Builder extends SearchSection.Builder {
    private @Nullable MessageKey labelKey;
    private ImmutableList<SearchField> fields;
    @Override
    public SearchSection.Builder labelKey(@Nullable MessageKey labelKey) {
      this.labelKey = labelKey;
      return this;
    }

    @Override
    public SearchSection.Builder fields(List<SearchField> fields) {
      // Each call replaces the stored list rather than appending. ImmutableList.copyOf rejects a
      // null list or null elements with NullPointerException.
      this.fields = ImmutableList.copyOf(fields);
      return this;
    }

    @Override
    public SearchSection build() {
      // Only reachable for a builder that never had fields called; SearchSection.builder always
      // sets them.
      if (this.fields == null) {
        String missing = " fields";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchSection(
          this.labelKey,
          this.fields);
    }
  }

}
