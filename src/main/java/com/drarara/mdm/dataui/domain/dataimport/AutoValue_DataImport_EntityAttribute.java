/*
 * Immutable pairing of an attribute name with an optional column name. The nested Builder requires
 * the name and leaves the column name empty unless it is set. Jackson omits columnName from JSON
 * when it is empty. equals and hashCode cover both fields.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

final class AutoValue_DataImport_EntityAttribute extends DataImport.EntityAttribute {

  private final String name;

  private final Optional<String> columnName;

  private AutoValue_DataImport_EntityAttribute(
      String name,
      Optional<String> columnName) {
    this.name = name;
    this.columnName = columnName;
  }

  @Override
  @JsonProperty("name")
  public String name() {
    return name;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonProperty("columnName")
  public Optional<String> columnName() {
    return columnName;
  }

  @Override
  public String toString() {
    return "EntityAttribute{"
        + "name=" + name + ", "
        + "columnName=" + columnName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImport.EntityAttribute) {
      DataImport.EntityAttribute that = (DataImport.EntityAttribute) o;
      // name is dereferenced without a null check because build() refuses to run without it.
      // columnName uses Optional.equals, so two empty values match.
      return (this.name.equals(that.name()))
           && (this.columnName.equals(that.columnName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= columnName.hashCode();
    return h$;
  }

  static final class Builder extends DataImport.EntityAttribute.Builder {
    private String name;

    /**
     * Starts empty so build() never has to check it.
     */
    private Optional<String> columnName = Optional.empty();

    @Override
    public DataImport.EntityAttribute.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DataImport.EntityAttribute.Builder columnName(String columnName) {
      // Optional.of rejects null with a NullPointerException, so a null column name fails here
      // instead of leaving the field empty.
      this.columnName = Optional.of(columnName);
      return this;
    }

    @Override
    public DataImport.EntityAttribute build() {
      // Only name can be missing, because columnName always has at least its empty default.
      if (this.name == null) {
        String missing = " name";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataImport_EntityAttribute(
          this.name,
          this.columnName);
    }
  }

}
