/*
 * Immutable value type implementing CreatePickerPrimaryTextPayload with five properties. parentId
 * and asOfDate may be null, while fieldValue, searchFormName and searchFieldName are required.
 * Instances are created only through the nested Builder: its setters reject null for the required
 * properties, and build() reports every required property still unset. equals, hashCode and
 * toString all cover the five properties, so payloads with equal values behave alike as map keys.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_CreatePickerPrimaryTextPayload extends CreatePickerPrimaryTextPayload {

  private final @Nullable RecordID parentId;

  /**
   * The Date object passed to the builder is kept and returned as is, not copied, and equals and
   * hashCode read its current value.
   */
  private final @Nullable Date asOfDate;

  private final String fieldValue;

  private final String searchFormName;

  private final String searchFieldName;

  /**
   * Private, so only Builder.build() calls it, after checking the three required values.
   */
  private AutoValue_CreatePickerPrimaryTextPayload(
      @Nullable RecordID parentId,
      @Nullable Date asOfDate,
      String fieldValue,
      String searchFormName,
      String searchFieldName) {
    this.parentId = parentId;
    this.asOfDate = asOfDate;
    this.fieldValue = fieldValue;
    this.searchFormName = searchFormName;
    this.searchFieldName = searchFieldName;
  }

  @Override
  public @Nullable RecordID getParentId() {
    return parentId;
  }

  @Override
  public @Nullable Date getAsOfDate() {
    return asOfDate;
  }

  @Override
  public String getFieldValue() {
    return fieldValue;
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
    return "CreatePickerPrimaryTextPayload{"
        + "parentId=" + parentId + ", "
        + "asOfDate=" + asOfDate + ", "
        + "fieldValue=" + fieldValue + ", "
        + "searchFormName=" + searchFormName + ", "
        + "searchFieldName=" + searchFieldName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CreatePickerPrimaryTextPayload and compares through its getters, so another
    // implementation with equal values is equal to this one.
    if (o instanceof CreatePickerPrimaryTextPayload) {
      CreatePickerPrimaryTextPayload that = (CreatePickerPrimaryTextPayload) o;
      // The nullable properties count null and null as equal; the required ones call equals
      // directly, because they cannot be null.
      return (this.parentId == null ? that.getParentId() == null : this.parentId.equals(that.getParentId()))
           && (this.asOfDate == null ? that.getAsOfDate() == null : this.asOfDate.equals(that.getAsOfDate()))
           && this.fieldValue.equals(that.getFieldValue())
           && this.searchFormName.equals(that.getSearchFormName())
           && this.searchFieldName.equals(that.getSearchFieldName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one property hash, using 0 for a null
    // property; int overflow simply wraps. Because of this, the property order affects the result.
    int h = 1;
    h *= 1000003;
    h ^= (parentId == null) ? 0 : this.parentId.hashCode();
    h *= 1000003;
    h ^= (asOfDate == null) ? 0 : this.asOfDate.hashCode();
    h *= 1000003;
    h ^= this.fieldValue.hashCode();
    h *= 1000003;
    h ^= this.searchFormName.hashCode();
    h *= 1000003;
    h ^= this.searchFieldName.hashCode();
    return h;
  }

  /**
   * Mutable and holds no lock; all fields start as null, and the three required ones must be set
   * before build().
   */
  static final class Builder extends CreatePickerPrimaryTextPayload.Builder {
    private RecordID parentId;
    private Date asOfDate;
    private String fieldValue;
    private String searchFormName;
    private String searchFieldName;
    @Override
    public CreatePickerPrimaryTextPayload.Builder parentId(@Nullable RecordID parentId) {
      this.parentId = parentId;
      return this;
    }
    @Override
    public CreatePickerPrimaryTextPayload.Builder asOfDate(@Nullable Date asOfDate) {
      this.asOfDate = asOfDate;
      return this;
    }
    @Override
    public CreatePickerPrimaryTextPayload.Builder fieldValue(String fieldValue) {
      // Required setters fail immediately with a NullPointerException naming the property, instead
      // of waiting for build().
      if (fieldValue == null) {
        throw new NullPointerException("Null fieldValue");
      }
      this.fieldValue = fieldValue;
      return this;
    }
    @Override
    public CreatePickerPrimaryTextPayload.Builder searchFormName(String searchFormName) {
      if (searchFormName == null) {
        throw new NullPointerException("Null searchFormName");
      }
      this.searchFormName = searchFormName;
      return this;
    }
    @Override
    public CreatePickerPrimaryTextPayload.Builder searchFieldName(String searchFieldName) {
      if (searchFieldName == null) {
        throw new NullPointerException("Null searchFieldName");
      }
      this.searchFieldName = searchFieldName;
      return this;
    }
    @Override
    public CreatePickerPrimaryTextPayload build() {
      // Collects every missing required name; with only fieldValue set, the message is "Missing
      // required properties: searchFormName searchFieldName".
      if (this.fieldValue == null
          || this.searchFormName == null
          || this.searchFieldName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.fieldValue == null) {
          missing.append(" fieldValue");
        }
        if (this.searchFormName == null) {
          missing.append(" searchFormName");
        }
        if (this.searchFieldName == null) {
          missing.append(" searchFieldName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreatePickerPrimaryTextPayload(
          this.parentId,
          this.asOfDate,
          this.fieldValue,
          this.searchFormName,
          this.searchFieldName);
    }
  }

}
