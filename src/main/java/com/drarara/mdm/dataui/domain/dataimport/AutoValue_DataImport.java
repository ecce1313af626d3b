/*
 * Immutable value holding one data import's id, file name, format, optional entity info, settings
 * and column mapping, exposed to JSON through the annotated accessors. Instances come from the
 * nested Builder, which rejects nulls in each setter and checks in build that all five required
 * properties were set; entityInfo alone may be null. equals, hashCode and toString cover all six
 * properties, with null-aware handling of entityInfo. toBuilder seeds a new Builder from an
 * existing value for copy-and-modify.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import javax.annotation.Nullable;

final class AutoValue_DataImport extends DataImport {

  private final UUID importId;

  private final String filename;

  private final DataImportFormat format;

  @Nullable
  private final EntityInfo entityInfo;

  private final Settings settings;

  private final DataImportMapping mapping;

  /**
   * Performs no argument checks; the Builder, its only caller here, has already verified the
   * required properties.
   */
  private AutoValue_DataImport(
      UUID importId,
      String filename,
      DataImportFormat format,
      @Nullable EntityInfo entityInfo,
      Settings settings,
      DataImportMapping mapping) {
    this.importId = importId;
    this.filename = filename;
    this.format = format;
    this.entityInfo = entityInfo;
    this.settings = settings;
    this.mapping = mapping;
  }

  @JsonProperty(value = "importId")
  @Override
  public UUID importId() {
    return importId;
  }

  @JsonProperty(value = "filename")
  @Override
  public String filename() {
    return filename;
  }

  @JsonProperty(value = "format")
  @Override
  public DataImportFormat format() {
    return format;
  }

  /**
   * Omitted from JSON when null instead of being written as null, unlike the other properties,
   * which carry no inclusion rule.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "entityInfo")
  @Nullable
  @Override
  public EntityInfo entityInfo() {
    return entityInfo;
  }

  @JsonProperty(value = "settings")
  @Override
  public Settings settings() {
    return settings;
  }

  @JsonProperty(value = "mapping")
  @Override
  public DataImportMapping mapping() {
    return mapping;
  }

  @Override
  public String toString() {
    return "DataImport{"
        + "importId=" + importId + ", "
        + "filename=" + filename + ", "
        + "format=" + format + ", "
        + "entityInfo=" + entityInfo + ", "
        + "settings=" + settings + ", "
        + "mapping=" + mapping
        + "}";
  }

  /**
   * Accepts any DataImport, not just this class, and compares through the other object's
   * accessors. Equal content therefore means equal objects whatever the implementation. entityInfo
   * is the only null-aware comparison.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImport) {
      DataImport that = (DataImport) o;
      return this.importId.equals(that.importId())
          && this.filename.equals(that.filename())
          && this.format.equals(that.format())
          && (this.entityInfo == null ? that.entityInfo() == null : this.entityInfo.equals(that.entityInfo()))
          && this.settings.equals(that.settings())
          && this.mapping.equals(that.mapping());
    }
    return false;
  }

  /**
   * The result depends on property order. Starting at 1, each step multiplies by 1000003 and then
   * XORs the next property's hash, so the first step yields 1000003 ^ importId.hashCode(). A null
   * entityInfo contributes 0, which matches equals treating two nulls as equal.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= importId.hashCode();
    h *= 1000003;
    h ^= filename.hashCode();
    h *= 1000003;
    h ^= format.hashCode();
    h *= 1000003;
    h ^= (entityInfo == null) ? 0 : entityInfo.hashCode();
    h *= 1000003;
    h ^= settings.hashCode();
    h *= 1000003;
    h ^= mapping.hashCode();
    return h;
  }

  /**
   * The new builder starts with every property of this value, so calling build() on it without
   * changes returns an equal instance.
   */
  @Override
  public DataImport.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends DataImport.Builder {
    /**
     * The fields stay null until set, which lets build tell which required properties were never
     * supplied.
     */
    private UUID importId;
    private String filename;
    private DataImportFormat format;
    private EntityInfo entityInfo;
    private Settings settings;
    private DataImportMapping mapping;
    Builder() {
    }
    private Builder(DataImport source) {
      this.importId = source.importId();
      this.filename = source.filename();
      this.format = source.format();
      this.entityInfo = source.entityInfo();
      this.settings = source.settings();
      this.mapping = source.mapping();
    }
    /**
     * Each required setter fails fast with a NullPointerException naming the property, so a null
     * from a setter surfaces here rather than at build.
     */
    @Override
    public DataImport.Builder importId(UUID importId) {
      if (importId == null) {
        throw new NullPointerException("Null importId");
      }
      this.importId = importId;
      return this;
    }
    @Override
    public DataImport.Builder filename(String filename) {
      if (filename == null) {
        throw new NullPointerException("Null filename");
      }
      this.filename = filename;
      return this;
    }
    @Override
    public DataImport.Builder format(DataImportFormat format) {
      if (format == null) {
        throw new NullPointerException("Null format");
      }
      this.format = format;
      return this;
    }
    @Override
    public DataImport.Builder entityInfo(@Nullable EntityInfo entityInfo) {
      // No null check here: entityInfo may be cleared back to null.
      this.entityInfo = entityInfo;
      return this;
    }
    @Override
    public DataImport.Builder settings(Settings settings) {
      if (settings == null) {
        throw new NullPointerException("Null settings");
      }
      this.settings = settings;
      return this;
    }
    @Override
    public DataImport.Builder mapping(DataImportMapping mapping) {
      if (mapping == null) {
        throw new NullPointerException("Null mapping");
      }
      this.mapping = mapping;
      return this;
    }
    @Override
    public DataImport build() {
      // Collects the name of every missing property before throwing. For example, with only
      // importId, format and settings set, the message is "Missing required properties: filename
      // mapping". entityInfo is never checked.
      if (this.importId == null
          || this.filename == null
          || this.format == null
          || this.settings == null
          || this.mapping == null) {
        StringBuilder missing = new StringBuilder();
        if (this.importId == null) {
          missing.append(" importId");
        }
        if (this.filename == null) {
          missing.append(" filename");
        }
        if (this.format == null) {
          missing.append(" format");
        }
        if (this.settings == null) {
          missing.append(" settings");
        }
        if (this.mapping == null) {
          missing.append(" mapping");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataImport(
          this.importId,
          this.filename,
          this.format,
          this.entityInfo,
          this.settings,
          this.mapping);
    }
  }

}
