/*
 * Describes a repository as an immutable value that Jackson serializes under the accessor names:
 * its identity, type, version and status, who created and last upgraded it and when, and its
 * database name, schema, type and status. Instances come only from the nested Builder: setters
 * fill fields in any order, then build() checks that id and dbStatus are present and passes all
 * thirteen values to the private constructor. Every other field may stay null. equals and hashCode
 * both walk the fields in declaration order and treat two nulls as equal.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.platform.setup.RepositoryType;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_RepositoryMetadata extends RepositoryMetadata {

  /**
   * id and dbStatus are non-null in every built instance; all other fields may be null.
   */
  private final String id;
  @Nullable
  private final String name;
  @Nullable
  private final RepositoryType type;
  @Nullable
  private final String version;
  @Nullable
  private final Status status;
  @Nullable
  private final String createUser;
  @Nullable
  private final Date createDate;
  @Nullable
  private final String lastUpgradeUser;
  @Nullable
  private final Date lastUpgradeDate;
  @Nullable
  private final String dbName;
  @Nullable
  private final String dbSchema;
  @Nullable
  private final String dbType;
  private final DbStatus dbStatus;

  /**
   * Stores arguments without checks; it is private and reached only from Builder.build(), which
   * has already ensured that id and dbStatus are non-null.
   */
  private AutoValue_RepositoryMetadata(
      final String id,
      @Nullable final String name,
      @Nullable final RepositoryType type,
      @Nullable final String version,
      @Nullable final Status status,
      @Nullable final String createUser,
      @Nullable final Date createDate,
      @Nullable final String lastUpgradeUser,
      @Nullable final Date lastUpgradeDate,
      @Nullable final String dbName,
      @Nullable final String dbSchema,
      @Nullable final String dbType,
      final DbStatus dbStatus) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.version = version;
    this.status = status;
    this.createUser = createUser;
    this.createDate = createDate;
    this.lastUpgradeUser = lastUpgradeUser;
    this.lastUpgradeDate = lastUpgradeDate;
    this.dbName = dbName;
    this.dbSchema = dbSchema;
    this.dbType = dbType;
    this.dbStatus = dbStatus;
  }

  @JsonProperty("id")
  @Override
  String id() {
    return this.id;
  }

  @JsonProperty("name")
  @Nullable
  @Override
  String name() {
    return this.name;
  }

  @JsonProperty("type")
  @Nullable
  @Override
  RepositoryType type() {
    return this.type;
  }

  @JsonProperty("version")
  @Nullable
  @Override
  String version() {
    return this.version;
  }

  @JsonProperty("status")
  @Nullable
  @Override
  Status status() {
    return this.status;
  }

  @JsonProperty("createUser")
  @Nullable
  @Override
  String createUser() {
    return this.createUser;
  }

  @JsonProperty("createDate")
  @Nullable
  @Override
  Date createDate() {
    return this.createDate;
  }

  @JsonProperty("lastUpgradeUser")
  @Nullable
  @Override
  String lastUpgradeUser() {
    return this.lastUpgradeUser;
  }

  @JsonProperty("lastUpgradeDate")
  @Nullable
  @Override
  Date lastUpgradeDate() {
    return this.lastUpgradeDate;
  }

  @JsonProperty("dbName")
  @Nullable
  @Override
  String dbName() {
    return this.dbName;
  }

  @JsonProperty("dbSchema")
  @Nullable
  @Override
  String dbSchema() {
    return this.dbSchema;
  }

  @JsonProperty("dbType")
  @Nullable
  @Override
  String dbType() {
    return this.dbType;
  }

  @JsonProperty("dbStatus")
  @Override
  DbStatus dbStatus() {
    return this.dbStatus;
  }

  @Override
  public String toString() {
    return "RepositoryMetadata{"
        + "id=" + id()
        + ", name=" + name()
        + ", type=" + type()
        + ", version=" + version()
        + ", status=" + status()
        + ", createUser=" + createUser()
        + ", createDate=" + createDate()
        + ", lastUpgradeUser=" + lastUpgradeUser()
        + ", lastUpgradeDate=" + lastUpgradeDate()
        + ", dbName=" + dbName()
        + ", dbSchema=" + dbSchema()
        + ", dbType=" + dbType()
        + ", dbStatus=" + dbStatus()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof RepositoryMetadata) {
      final RepositoryMetadata that = (RepositoryMetadata) obj;
      // Only id and dbStatus are compared with a direct equals call. The eleven other fields go
      // through a null-safe test in which two nulls count as equal. Because the check is
      // instanceof, an instance of any RepositoryMetadata subclass can match.
      return this.id().equals(that.id())
          && (this.name() == null ? that.name() == null : this.name().equals(that.name()))
          && (this.type() == null ? that.type() == null : this.type().equals(that.type()))
          && (this.version() == null ? that.version() == null : this.version().equals(that.version()))
          && (this.status() == null ? that.status() == null : this.status().equals(that.status()))
          && (this.createUser() == null ? that.createUser() == null : this.createUser().equals(that.createUser()))
          && (this.createDate() == null ? that.createDate() == null : this.createDate().equals(that.createDate()))
          && (this.lastUpgradeUser() == null ? that.lastUpgradeUser() == null : this.lastUpgradeUser().equals(that.lastUpgradeUser()))
          && (this.lastUpgradeDate() == null ? that.lastUpgradeDate() == null : this.lastUpgradeDate().equals(that.lastUpgradeDate()))
          && (this.dbName() == null ? that.dbName() == null : this.dbName().equals(that.dbName()))
          && (this.dbSchema() == null ? that.dbSchema() == null : this.dbSchema().equals(that.dbSchema()))
          && (this.dbType() == null ? that.dbType() == null : this.dbType().equals(that.dbType()))
          && this.dbStatus().equals(that.dbStatus());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds all thirteen fields in the same order as equals. h$ starts at 1, and for each field it
    // is multiplied by 1000003 and XOR-ed with the field's hash, using 0 for a null field. Int
    // overflow simply wraps, which does not affect consistency with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id().hashCode();
    h$ *= 1000003;
    h$ ^= (name() == null) ? 0 : this.name().hashCode();
    h$ *= 1000003;
    h$ ^= (type() == null) ? 0 : this.type().hashCode();
    h$ *= 1000003;
    h$ ^= (version() == null) ? 0 : this.version().hashCode();
    h$ *= 1000003;
    h$ ^= (status() == null) ? 0 : this.status().hashCode();
    h$ *= 1000003;
    h$ ^= (createUser() == null) ? 0 : this.createUser().hashCode();
    h$ *= 1000003;
    h$ ^= (createDate() == null) ? 0 : this.createDate().hashCode();
    h$ *= 1000003;
    h$ ^= (lastUpgradeUser() == null) ? 0 : this.lastUpgradeUser().hashCode();
    h$ *= 1000003;
    h$ ^= (lastUpgradeDate() == null) ? 0 : this.lastUpgradeDate().hashCode();
    h$ *= 1000003;
    h$ ^= (dbName() == null) ? 0 : this.dbName().hashCode();
    h$ *= 1000003;
    h$ ^= (dbSchema() == null) ? 0 : this.dbSchema().hashCode();
    h$ *= 1000003;
    h$ ^= (dbType() == null) ? 0 : this.dbType().hashCode();
    h$ *= 1000003;
    h$ ^= this.dbStatus().hashCode();
    return h$;
  }

  /**
   * Collects fields for build(). Its only constructor takes no arguments and sets nothing, so
   * every builder starts empty; each setter returns this for chaining.
   */
  static final class Builder extends RepositoryMetadata.Builder {
    private String id;
    private String name;
    private RepositoryType type;
    private String version;
    private Status status;
    private String createUser;
    private Date createDate;
    private String lastUpgradeUser;
    private Date lastUpgradeDate;
    private String dbName;
    private String dbSchema;
    private String dbType;
    private DbStatus dbStatus;

    Builder() {
    }

    @Override
    public RepositoryMetadata.Builder id(final String id) {
      // id and dbStatus are the only setters that reject null, matching the two properties that
      // build() requires.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder name(@Nullable final String name) {
      this.name = name;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder type(@Nullable final RepositoryType type) {
      this.type = type;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder version(@Nullable final String version) {
      this.version = version;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder status(@Nullable final Status status) {
      this.status = status;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder createUser(@Nullable final String createUser) {
      this.createUser = createUser;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder createDate(@Nullable final Date createDate) {
      this.createDate = createDate;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder lastUpgradeUser(@Nullable final String lastUpgradeUser) {
      this.lastUpgradeUser = lastUpgradeUser;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder lastUpgradeDate(@Nullable final Date lastUpgradeDate) {
      this.lastUpgradeDate = lastUpgradeDate;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder dbName(@Nullable final String dbName) {
      this.dbName = dbName;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder dbSchema(@Nullable final String dbSchema) {
      this.dbSchema = dbSchema;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder dbType(@Nullable final String dbType) {
      this.dbType = dbType;
      return this;
    }

    @Override
    public RepositoryMetadata.Builder dbStatus(final DbStatus dbStatus) {
      if (dbStatus == null) {
        throw new NullPointerException("Null dbStatus");
      }
      this.dbStatus = dbStatus;
      return this;
    }

    @Override
    public RepositoryMetadata build() {
      // A required field can still be null here only if its setter was never called. For example,
      // building after setting just id throws "Missing required properties: dbStatus".
      if (this.id == null
          || this.dbStatus == null) {
        final StringBuilder missing = new StringBuilder();
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.dbStatus == null) {
          missing.append(" dbStatus");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The argument order must follow the private constructor's parameter list exactly. Most
      // parameters share the String type, so a swap would still compile but silently mix up
      // fields.
      return new AutoValue_RepositoryMetadata(
          this.id,
          this.name,
          this.type,
          this.version,
          this.status,
          this.createUser,
          this.createDate,
          this.lastUpgradeUser,
          this.lastUpgradeDate,
          this.dbName,
          this.dbSchema,
          this.dbType,
          this.dbStatus);
    }
  }

}
