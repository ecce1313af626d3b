/*
 * Holds one data location's metadata as an immutable value, and its accessors carry the JSON
 * property names Jackson reads and writes. Callers fill the nested Builder in any order and then
 * call build(). build() checks that every required value is present and only then calls the
 * private constructor. equals and hashCode both work over the same thirteen fields, so equal
 * instances always hash alike, and toString prints all thirteen in declaration order.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DataLocationType;

import java.util.Date;

final class AutoValue_DataLocationMetadata extends DataLocationMetadata {

  private final String id;
  private final DataLocationName name;
  private final DataLocationType type;
  private final String label;
  @javax.annotation.Nullable
  private final String description;
  private final String dataSource;
  @javax.annotation.Nullable
  private final String dbType;
  @javax.annotation.Nullable
  private final String dbName;
  @javax.annotation.Nullable
  private final String dbSchema;
  private final String modelName;
  @javax.annotation.Nullable
  private final String modelEditionKey;
  @javax.annotation.Nullable
  private final Date deploymentDate;
  private final DataLocationMetadata.Status status;

  /**
   * Stores the arguments without any checks. The constructor is private and is called only from
   * Builder.build(), which has already verified the required values.
   */
  private AutoValue_DataLocationMetadata(
      String id,
      DataLocationName name,
      DataLocationType type,
      String label,
      @javax.annotation.Nullable String description,
      String dataSource,
      @javax.annotation.Nullable String dbType,
      @javax.annotation.Nullable String dbName,
      @javax.annotation.Nullable String dbSchema,
      String modelName,
      @javax.annotation.Nullable String modelEditionKey,
      @javax.annotation.Nullable Date deploymentDate,
      DataLocationMetadata.Status status) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.label = label;
    this.description = description;
    this.dataSource = dataSource;
    this.dbType = dbType;
    this.dbName = dbName;
    this.dbSchema = dbSchema;
    this.modelName = modelName;
    this.modelEditionKey = modelEditionKey;
    this.deploymentDate = deploymentDate;
    this.status = status;
  }

  /**
   * The system id of the location
   *
   */
  @Override
  @JsonProperty("id")
  public String id() {
    return id;
  }

  @Override
  @JsonProperty("name")
  public DataLocationName name() {
    return name;
  }

  @Override
  @JsonProperty("type")
  public DataLocationType type() {
    return type;
  }

  @Override
  @JsonProperty("label")
  public String label() {
    return label;
  }

  /**
   * A short description of the data location.
   *
   * For example, what it holds.
   *
   */
  @Override
  @JsonProperty("description")
  @javax.annotation.Nullable 
  public String description() {
    return description;
  }

  /**
   * The datasource name
   *
   */
  @Override
  @JsonProperty("dataSource")
  public String dataSource() {
    return dataSource;
  }

  /**
   * The database type
   *
   */
  @Override
  @JsonInclude(JsonInclude.Include.ALWAYS) @JsonProperty("dbType")
  @javax.annotation.Nullable 
  public String dbType() {
    // JsonInclude ALWAYS on this accessor makes Jackson write the dbType key even when its value
    // is null, whatever inclusion rule applies elsewhere; dbName and dbSchema are annotated the
    // same way.
    return dbType;
  }

  /**
   * The database name
   *
   */
  @Override
  @JsonInclude(JsonInclude.Include.ALWAYS) @JsonProperty("dbName")
  @javax.annotation.Nullable 
  public String dbName() {
    return dbName;
  }

  /**
   * The database schema name
   *
   */
  @Override
  @JsonInclude(JsonInclude.Include.ALWAYS) @JsonProperty("dbSchema")
  @javax.annotation.Nullable 
  public String dbSchema() {
    return dbSchema;
  }

  @Override
  @JsonProperty("modelName")
  public String modelName() {
    return modelName;
  }

  @Override
  @JsonProperty("modelEditionKey")
  @javax.annotation.Nullable 
  public String modelEditionKey() {
    return modelEditionKey;
  }

  @Override
  @JsonProperty("deploymentDate")
  @javax.annotation.Nullable 
  public Date deploymentDate() {
    return deploymentDate;
  }

  @Override
  @JsonProperty("status")
  public DataLocationMetadata.Status status() {
    return status;
  }

  @Override
  public String toString() {
    // Uses plain string concatenation, so a nullable field that holds null appears as the text
    // null.
    return "DataLocationMetadata{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "type=" + type + ", "
        + "label=" + label + ", "
        + "description=" + description + ", "
        + "dataSource=" + dataSource + ", "
        + "dbType=" + dbType + ", "
        + "dbName=" + dbName + ", "
        + "dbSchema=" + dbSchema + ", "
        + "modelName=" + modelName + ", "
        + "modelEditionKey=" + modelEditionKey + ", "
        + "deploymentDate=" + deploymentDate + ", "
        + "status=" + status
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataLocationMetadata) {
      DataLocationMetadata that = (DataLocationMetadata) o;
      // Reads the other object's values through its accessors, so any DataLocationMetadata with
      // the same values counts as equal. Required fields are dereferenced directly because they
      // are never null, while nullable fields treat two nulls as equal.
      return (this.id.equals(that.id()))
           && (this.name.equals(that.name()))
           && (this.type.equals(that.type()))
           && (this.label.equals(that.label()))
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && (this.dataSource.equals(that.dataSource()))
           && ((this.dbType == null) ? (that.dbType() == null) : this.dbType.equals(that.dbType()))
           && ((this.dbName == null) ? (that.dbName() == null) : this.dbName.equals(that.dbName()))
           && ((this.dbSchema == null) ? (that.dbSchema() == null) : this.dbSchema.equals(that.dbSchema()))
           && (this.modelName.equals(that.modelName()))
           && ((this.modelEditionKey == null) ? (that.modelEditionKey() == null) : this.modelEditionKey.equals(that.modelEditionKey()))
           && ((this.deploymentDate == null) ? (that.deploymentDate() == null) : this.deploymentDate.equals(that.deploymentDate()))
           && (this.status.equals(that.status()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in the same order as equals: multiply by 1000003, then XOR in the field's
    // hash, with null counting as 0, and int overflow simply wraps. The first step gives 1 *
    // 1000003 = 1000003, which is then XORed with id.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.label.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataSource.hashCode();
    h$ *= 1000003;
    h$ ^= (dbType == null) ? 0 : this.dbType.hashCode();
    h$ *= 1000003;
    h$ ^= (dbName == null) ? 0 : this.dbName.hashCode();
    h$ *= 1000003;
    h$ ^= (dbSchema == null) ? 0 : this.dbSchema.hashCode();
    h$ *= 1000003;
    h$ ^= this.modelName.hashCode();
    h$ *= 1000003;
    h$ ^= (modelEditionKey == null) ? 0 : this.modelEditionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (deploymentDate == null) ? 0 : this.deploymentDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.status.hashCode();
    return h$;
  }

  /**
   * Mutable builder whose setters each return this so calls can be chained. A setter may be called
   * more than once, and the last value wins.
   */
  static final class Builder extends DataLocationMetadata.Builder {
    /**
     * Every field starts as null, and null in a required field means it has not been set yet,
     * which build() checks.
     */
    private String id;
    private DataLocationName name;
    private DataLocationType type;
    private String label;
    private String description;
    private String dataSource;
    private String dbType;
    private String dbName;
    private String dbSchema;
    private String modelName;
    private String modelEditionKey;
    private Date deploymentDate;
    private DataLocationMetadata.Status status;
    Builder() {
    }
    @Override
    DataLocationMetadata.Builder id(String id) {
      // Required setters throw NullPointerException at once, so a null never reaches build().
      // Optional setters such as description accept null, and passing null clears a value set
      // earlier.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    DataLocationMetadata.Builder name(DataLocationName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    DataLocationMetadata.Builder type(DataLocationType type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    DataLocationMetadata.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    DataLocationMetadata.Builder description(@javax.annotation.Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    DataLocationMetadata.Builder dataSource(String dataSource) {
      if (dataSource == null) {
        throw new NullPointerException("Null dataSource");
      }
      this.dataSource = dataSource;
      return this;
    }
    @Override
    DataLocationMetadata.Builder dbType(@javax.annotation.Nullable String dbType) {
      this.dbType = dbType;
      return this;
    }
    @Override
    DataLocationMetadata.Builder dbName(@javax.annotation.Nullable String dbName) {
      this.dbName = dbName;
      return this;
    }
    @Override
    DataLocationMetadata.Builder dbSchema(@javax.annotation.Nullable String dbSchema) {
      this.dbSchema = dbSchema;
      return this;
    }
    @Override
    DataLocationMetadata.Builder modelName(String modelName) {
      if (modelName == null) {
        throw new NullPointerException("Null modelName");
      }
      this.modelName = modelName;
      return this;
    }
    @Override
    DataLocationMetadata.Builder modelEditionKey(@javax.annotation.Nullable String modelEditionKey) {
      this.modelEditionKey = modelEditionKey;
      return this;
    }
    @Override
    DataLocationMetadata.Builder deploymentDate(@javax.annotation.Nullable Date deploymentDate) {
      this.deploymentDate = deploymentDate;
      return this;
    }
    @Override
    DataLocationMetadata.Builder status(DataLocationMetadata.Status status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    DataLocationMetadata build() {
      // If any of the seven required fields is unset, the method lists every missing one in field
      // order in a single message. For example, with only id and status unset the message is
      // "Missing required properties: id status".
      if (this.id == null
          || this.name == null
          || this.type == null
          || this.label == null
          || this.dataSource == null
          || this.modelName == null
          || this.status == null) {
        StringBuilder missing = new StringBuilder();
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.type == null) {
          missing.append(" type");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.dataSource == null) {
          missing.append(" dataSource");
        }
        if (this.modelName == null) {
          missing.append(" modelName");
        }
        if (this.status == null) {
          missing.append(" status");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder stays usable after this call, so a later build() makes a separate instance
      // from the builder's current values.
      return new AutoValue_DataLocationMetadata(
          this.id,
          this.name,
          this.type,
          this.label,
          this.description,
          this.dataSource,
          this.dbType,
          this.dbName,
          this.dbSchema,
          this.modelName,
          this.modelEditionKey,
          this.deploymentDate,
          this.status);
    }
  }

}
