/*
 * Concrete immutable SearchFormSearchFilter pairing a form name with a map of field values. Its
 * Builder can start empty or from an existing filter via toBuilder(), and it lets the field-values
 * map be read while building. autoBuild() refuses to finish until both properties are set.
 */
package com.drarara.mdm.dataui.domain.filters;

import java.util.Map;

final class AutoValue_SearchFormSearchFilter extends SearchFormSearchFilter {

  private final String formName;

  private final Map<String, Object> fieldValues;

  private AutoValue_SearchFormSearchFilter(
      String formName,
      Map<String, Object> fieldValues) {
    this.formName = formName;
    // The map is stored as passed, so equality and the hash code follow its contents at the time
    // they are called.
    this.fieldValues = fieldValues;
  }

  @Override
  public String getFormName() {
    return formName;
  }

  @Override
  public Map<String, Object> getFieldValues() {
    return fieldValues;
  }

  @Override
  public String toString() {
    return "SearchFormSearchFilter{"
         + "formName=" + formName + ", "
         + "fieldValues=" + fieldValues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchFormSearchFilter) {
      SearchFormSearchFilter that = (SearchFormSearchFilter) o;
      // Compares against any SearchFormSearchFilter through its getters; both fields are non-null
      // here because autoBuild checks them.
      return this.formName.equals(that.getFormName())
          && this.fieldValues.equals(that.getFieldValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= formName.hashCode();
    h$ *= 1000003;
    h$ ^= fieldValues.hashCode();
    return h$;
  }

  /**
   * The new builder starts with this filter's form name and the same map instance this filter
   * holds.
   */
  @Override
  SearchFormSearchFilter.Builder toBuilder() {
    return new AutoValue_SearchFormSearchFilter.Builder(this);
  }

  static final class Builder extends SearchFormSearchFilter.Builder {
    private String formName;
    private Map<String, Object> fieldValues;
    Builder() {
    }
    private Builder(SearchFormSearchFilter source) {
      this.formName = source.getFormName();
      this.fieldValues = source.getFieldValues();
    }
    @Override
    public SearchFormSearchFilter.Builder formName(String formName) {
      if (formName == null) {
        throw new NullPointerException("Null formName");
      }
      this.formName = formName;
      return this;
    }
    /**
     * Lets code in the abstract builder read the map before building; reading it before
     * fieldValues() was called throws IllegalStateException rather than returning null.
     */
    @Override
    Map<String, Object> getFieldValues() {
      if (fieldValues == null) {
        throw new IllegalStateException("Property \"fieldValues\" has not been set");
      }
      return fieldValues;
    }
    @Override
    public SearchFormSearchFilter.Builder fieldValues(Map<String, Object> fieldValues) {
      if (fieldValues == null) {
        throw new NullPointerException("Null fieldValues");
      }
      this.fieldValues = fieldValues;
      return this;
    }
    @Override
    SearchFormSearchFilter autoBuild() {
      // Both properties are required; with only a form name set, the message is "Missing required
      // properties: fieldValues".
      if (this.formName == null
          || this.fieldValues == null) {
        StringBuilder missing = new StringBuilder();
        if (formName == null) {
          missing.append(" formName");
        }
        if (fieldValues == null) {
          missing.append(" fieldValues");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchFormSearchFilter(
          this.formName,
          this.fieldValues);
    }
  }

}
