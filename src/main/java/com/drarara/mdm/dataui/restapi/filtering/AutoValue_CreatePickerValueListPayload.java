/*
 * An immutable value class for a picker value-list request, built through its nested Builder. The
 * Builder's setters reject null for the four required properties (bindings, searchText,
 * searchFormName, searchFieldName) and accept null for parentId and asOfDate. _build checks that
 * every required property has been set, then passes the values to the private constructor. equals
 * and hashCode cover all six properties and treat the two optional ones as equal when both are
 * null. toBuilder seeds a new Builder with the current values, so a copy can be changed and
 * rebuilt.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_CreatePickerValueListPayload extends CreatePickerValueListPayload {

  private final Map<String, Object> bindings;

  private final String searchText;

  @Nullable
  private final RecordID parentId;

  @Nullable
  private final Date asOfDate;

  private final String searchFormName;

  private final String searchFieldName;

  /**
   * Private, so _build is the only way to create an instance, and it runs only after the
   * required-property check; the references are stored exactly as given.
   */
  private AutoValue_CreatePickerValueListPayload(
      Map<String, Object> bindings,
      String searchText,
      @Nullable RecordID parentId,
      @Nullable Date asOfDate,
      String searchFormName,
      String searchFieldName) {
    this.bindings = bindings;
    this.searchText = searchText;
    this.parentId = parentId;
    this.asOfDate = asOfDate;
    this.searchFormName = searchFormName;
    this.searchFieldName = searchFieldName;
  }

  @Override
  public Map<String, Object> getBindings() {
    return bindings;
  }

  @Override
  public String getSearchText() {
    return searchText;
  }

  @Nullable
  @Override
  public RecordID getParentId() {
    return parentId;
  }

  @Nullable
  @Override
  public Date getAsOfDate() {
    return asOfDate;
  }

  @Override
  public String getSearchFormName() {
    return searchFormName;
  }

  @Override
  public String getSearchFieldName() {
    return searchFieldName;
  }

  @Override
  public String toString() {
    return "CreatePickerValueListPayload{"
        + "bindings=" + bindings + ", "
        + "searchText=" + searchText + ", "
        + "parentId=" + parentId + ", "
        + "asOfDate=" + asOfDate + ", "
        + "searchFormName=" + searchFormName + ", "
        + "searchFieldName=" + searchFieldName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut; it also keeps comparing an object with itself cheap for large bindings
    // maps.
    if (o == this) {
      return true;
    }
    // Any CreatePickerValueListPayload is accepted and read through its getters, not only this
    // class, so equality does not depend on the concrete type.
    if (o instanceof CreatePickerValueListPayload) {
      CreatePickerValueListPayload that = (CreatePickerValueListPayload) o;
      return this.bindings.equals(that.getBindings())
          && this.searchText.equals(that.getSearchText())
          && (this.parentId == null ? that.getParentId() == null : this.parentId.equals(that.getParentId()))
          && (this.asOfDate == null ? that.getAsOfDate() == null : this.asOfDate.equals(that.getAsOfDate()))
          && this.searchFormName.equals(that.getSearchFormName())
          && this.searchFieldName.equals(that.getSearchFieldName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by the same constant and
    // then XORs in that property's hash, so field order changes the result; a null parentId or
    // asOfDate contributes 0, which matches equals treating two nulls as equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bindings.hashCode();
    h$ *= 1000003;
    h$ ^= searchText.hashCode();
    h$ *= 1000003;
    h$ ^= (parentId == null) ? 0 : parentId.hashCode();
    h$ *= 1000003;
    h$ ^= (asOfDate == null) ? 0 : asOfDate.hashCode();
    h$ *= 1000003;
    h$ ^= searchFormName.hashCode();
    h$ *= 1000003;
    h$ ^= searchFieldName.hashCode();
    return h$;
  }

  @Override
  CreatePickerValueListPayload.Builder toBuilder() {
    // The copy starts with every property already set, so _build succeeds on it unless a setter is
    // called with null, which throws at once.
    return new AutoValue_CreatePickerValueListPayload.Builder(this);
  }

  /**
   * Mutable holder whose fields stay null until set; it is not thread-safe and may be reused after
   * _build.
   */
  static final class Builder extends CreatePickerValueListPayload.Builder {
    private Map<String, Object> bindings;
    private String searchText;
    private RecordID parentId;
    private Date asOfDate;
    private String searchFormName;
    private String searchFieldName;
    Builder() {
    }
    /**
     * Copies from any CreatePickerValueListPayload through its getters, which is what toBuilder
     * relies on.
     */
    private Builder(CreatePickerValueListPayload source) {
      this.bindings = source.getBindings();
      this.searchText = source.getSearchText();
      this.parentId = source.getParentId();
      this.asOfDate = source.getAsOfDate();
      this.searchFormName = source.getSearchFormName();
      this.searchFieldName = source.getSearchFieldName();
    }
    @Override
    public CreatePickerValueListPayload.Builder bindings(Map<String, Object> bindings) {
      // Required properties fail fast here with a NullPointerException that names the property,
      // instead of failing later in _build.
      if (bindings == null) {
        throw new NullPointerException("Null bindings");
      }
      this.bindings = bindings;
      return this;
    }
    @Override
    public CreatePickerValueListPayload.Builder searchText(String searchText) {
      if (searchText == null) {
        throw new NullPointerException("Null searchText");
      }
      this.searchText = searchText;
      return this;
    }
    @Override
    public CreatePickerValueListPayload.Builder parentId(@Nullable RecordID parentId) {
      this.parentId = parentId;
      return this;
    }
    @Override
    public CreatePickerValueListPayload.Builder asOfDate(@Nullable Date asOfDate) {
      this.asOfDate = asOfDate;
      return this;
    }
    @Override
    public CreatePickerValueListPayload.Builder searchFormName(String searchFormName) {
      if (searchFormName == null) {
        throw new NullPointerException("Null searchFormName");
      }
      this.searchFormName = searchFormName;
      return this;
    }
    @Override
    public CreatePickerValueListPayload.Builder searchFieldName(String searchFieldName) {
      if (searchFieldName == null) {
        throw new NullPointerException("Null searchFieldName");
      }
      this.searchFieldName = searchFieldName;
      return this;
    }
    @Override
    CreatePickerValueListPayload _build() {
      // Only properties never set can be null here, because the setters already refuse null for
      // required ones.
      if (this.bindings == null
          || this.searchText == null
          || this.searchFormName == null
          || this.searchFieldName == null) {
        // Each missing name is appended with a leading space; with bindings and searchFieldName
        // unset the message is "Missing required properties: bindings searchFieldName".
        StringBuilder missing = new StringBuilder();
        if (this.bindings == null) {
          missing.append(" bindings");
        }
        if (this.searchText == null) {
          missing.append(" searchText");
        }
        if (this.searchFormName == null) {
          missing.append(" searchFormName");
        }
        if (this.searchFieldName == null) {
          missing.append(" searchFieldName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreatePickerValueListPayload(
          this.bindings,
          this.searchText,
          this.parentId,
          this.asOfDate,
          this.searchFormName,
          this.searchFieldName);
    }
  }

}
