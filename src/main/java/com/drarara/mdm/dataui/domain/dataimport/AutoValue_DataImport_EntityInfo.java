/*
 * Holds an immutable entity definition for a data import: the entity name, its columns, the id
 * generator type, the id attribute and the list of semQL id attributes. Instances are created only
 * through the nested Builder. Its setters reject null, and internalBuild will not construct an
 * instance until all five values are set. DataImport.EntityInfo.Builder.build calls internalBuild
 * and then indexes the columns by name and by expression. The accessors carry the Jackson property
 * names. equals, hashCode and toString cover the five values but not those column indexes.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;

final class AutoValue_DataImport_EntityInfo extends DataImport.EntityInfo {

  private final String name;

  private final ImmutableList<DataImport.EntityColumn> columns;

  private final IDGeneratorType idType;

  private final DataImport.EntityAttribute idAttribute;

  private final ImmutableList<DataImport.EntityAttribute> semQLIdAttributes;

  /**
   * Stores the arguments as given, with no checks of its own; the builder's internalBuild is the
   * only caller and has already ensured that none of them is null.
   */
  private AutoValue_DataImport_EntityInfo(
      String name,
      ImmutableList<DataImport.EntityColumn> columns,
      IDGeneratorType idType,
      DataImport.EntityAttribute idAttribute,
      ImmutableList<DataImport.EntityAttribute> semQLIdAttributes) {
    this.name = name;
    this.columns = columns;
    this.idType = idType;
    this.idAttribute = idAttribute;
    this.semQLIdAttributes = semQLIdAttributes;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("columns")
  @Override
  public ImmutableList<DataImport.EntityColumn> columns() {
    return columns;
  }

  @JsonProperty("idType")
  @Override
  public IDGeneratorType idType() {
    return idType;
  }

  @JsonProperty("idAttribute")
  @Override
  public DataImport.EntityAttribute idAttribute() {
    return idAttribute;
  }

  @JsonProperty("semQLIdAttributes")
  @Override
  public ImmutableList<DataImport.EntityAttribute> semQLIdAttributes() {
    return semQLIdAttributes;
  }

  @Override
  public String toString() {
    return "EntityInfo{"
        + "name=" + name + ", "
        + "columns=" + columns + ", "
        + "idType=" + idType + ", "
        + "idAttribute=" + idAttribute + ", "
        + "semQLIdAttributes=" + semQLIdAttributes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DataImport.EntityInfo, not just this class, and reads the other side through its
    // accessors, so two instances holding equal values compare equal whatever their concrete type.
    if (o instanceof DataImport.EntityInfo) {
      DataImport.EntityInfo that = (DataImport.EntityInfo) o;
      // No null guards are needed because every field was verified non-null before construction;
      // the columnsByName and columnsByExpression maps held by the parent class take no part in
      // the comparison.
      return this.name.equals(that.name())
          && this.columns.equals(that.columns())
          && this.idType.equals(that.idType())
          && this.idAttribute.equals(that.idAttribute())
          && this.semQLIdAttributes.equals(that.semQLIdAttributes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the five field hashes in declaration order: before each field the running value is
    // multiplied by 1000003, then that field's hash is XORed in, with int overflow simply
    // wrapping; after the first field the value is 1000003 XOR name.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= columns.hashCode();
    h$ *= 1000003;
    h$ ^= idType.hashCode();
    h$ *= 1000003;
    h$ ^= idAttribute.hashCode();
    h$ *= 1000003;
    h$ ^= semQLIdAttributes.hashCode();
    return h$;
  }

  /**
   * Each setter overwrites any earlier value, so calling one twice keeps the last value.
   */
  static final class Builder extends DataImport.EntityInfo.Builder {
    private String name;
    private ImmutableList<DataImport.EntityColumn> columns;
    private IDGeneratorType idType;
    private DataImport.EntityAttribute idAttribute;
    private ImmutableList<DataImport.EntityAttribute> semQLIdAttributes;
    /**
     * Package-private; callers obtain it through DataImport.EntityInfo.builder().
     */
    Builder() {
    }
    @Override
    public DataImport.EntityInfo.Builder name(String name) {
      // Rejects null at once so the failure points at the setter that received it, not at a later
      // build; every property setter below follows the same rule.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DataImport.EntityInfo.Builder columns(ImmutableList<DataImport.EntityColumn> columns) {
      if (columns == null) {
        throw new NullPointerException("Null columns");
      }
      this.columns = columns;
      return this;
    }
    @Override
    public DataImport.EntityInfo.Builder idType(IDGeneratorType idType) {
      if (idType == null) {
        throw new NullPointerException("Null idType");
      }
      this.idType = idType;
      return this;
    }
    @Override
    public DataImport.EntityInfo.Builder idAttribute(DataImport.EntityAttribute idAttribute) {
      if (idAttribute == null) {
        throw new NullPointerException("Null idAttribute");
      }
      this.idAttribute = idAttribute;
      return this;
    }
    @Override
    public DataImport.EntityInfo.Builder semQLIdAttributes(ImmutableList<DataImport.EntityAttribute> semQLIdAttributes) {
      if (semQLIdAttributes == null) {
        throw new NullPointerException("Null semQLIdAttributes");
      }
      this.semQLIdAttributes = semQLIdAttributes;
      return this;
    }
    @Override
    DataImport.EntityInfo internalBuild() {
      // Catches properties whose setter was never called, which the setters alone cannot detect.
      if (name == null
          || columns == null
          || idType == null
          || idAttribute == null
          || semQLIdAttributes == null) {
        // Lists every missing property, not just the first, each preceded by a space; if only name
        // was set, the message reads "Missing required properties: columns idType idAttribute
        // semQLIdAttributes".
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (columns == null) {
          missing.append(" columns");
        }
        if (idType == null) {
          missing.append(" idType");
        }
        if (idAttribute == null) {
          missing.append(" idAttribute");
        }
        if (semQLIdAttributes == null) {
          missing.append(" semQLIdAttributes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // DataImport.EntityInfo.Builder.build calls this and then fills the name and expression
      // indexes with Maps.uniqueIndex, so two columns sharing a name or an expression make that
      // build fail with IllegalArgumentException.
      return new AutoValue_DataImport_EntityInfo(
          this.name,
          this.columns,
          this.idType,
          this.idAttribute,
          this.semQLIdAttributes);
    }
  }

}
