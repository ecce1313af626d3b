/*
 * Immutable value describing a stored import: its id, file name and format, the raw file bytes,
 * the target entity, the import settings and two column mappings, one named and one ordered. Every
 * property is required; the Builder's setters reject null at once, and build rejects any property
 * never set, listing all missing ones in one message. toBuilder copies each property into a fresh
 * builder so a changed copy can be made without touching this instance. equals and hashCode cover
 * all eight properties, comparing the file bytes by content.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportFormat;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;

import java.util.Arrays;
import java.util.UUID;

final class AutoValue_PersistedDataImport extends PersistedDataImport {

  private final UUID importId;

  private final String filename;

  private final DataImportFormat format;

  /**
   * The array is kept as passed in and returned as is by content(), so it is the same array that
   * the builder's caller and any reader hold.
   */
  private final byte[] content;

  private final DataImport.EntityInfo entityInfo;

  private final DataImport.Settings settings;

  private final DataImportMapping namedMapping;

  private final DataImportMapping orderedMapping;

  private AutoValue_PersistedDataImport(
      UUID importId,
      String filename,
      DataImportFormat format,
      byte[] content,
      DataImport.EntityInfo entityInfo,
      DataImport.Settings settings,
      DataImportMapping namedMapping,
      DataImportMapping orderedMapping) {
    this.importId = importId;
    this.filename = filename;
    this.format = format;
    this.content = content;
    this.entityInfo = entityInfo;
    this.settings = settings;
    this.namedMapping = namedMapping;
    this.orderedMapping = orderedMapping;
  }

  @Override
  public UUID importId() {
    return importId;
  }

  @Override
  public String filename() {
    return filename;
  }

  @Override
  public DataImportFormat format() {
    return format;
  }

  @Override
  public byte[] content() {
    return content;
  }

  @Override
  public DataImport.EntityInfo entityInfo() {
    return entityInfo;
  }

  @Override
  public DataImport.Settings settings() {
    return settings;
  }

  @Override
  public DataImportMapping namedMapping() {
    return namedMapping;
  }

  @Override
  public DataImportMapping orderedMapping() {
    return orderedMapping;
  }

  @Override
  public String toString() {
    // Prints the content bytes one by one through Arrays.toString, so the output grows with the
    // file size.
    return "PersistedDataImport{"
         + "importId=" + importId + ", "
         + "filename=" + filename + ", "
         + "format=" + format + ", "
         + "content=" + Arrays.toString(content) + ", "
         + "entityInfo=" + entityInfo + ", "
         + "settings=" + settings + ", "
         + "namedMapping=" + namedMapping + ", "
         + "orderedMapping=" + orderedMapping
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersistedDataImport) {
      PersistedDataImport that = (PersistedDataImport) o;
      // Arrays.equals compares the file bytes element by element, since array equals would only
      // compare identity; two imports with equal bytes in distinct arrays are equal. When the
      // other object is this class its field is read directly, otherwise content() is called.
      return this.importId.equals(that.importId())
          && this.filename.equals(that.filename())
          && this.format.equals(that.format())
          && Arrays.equals(this.content, (that instanceof AutoValue_PersistedDataImport) ? ((AutoValue_PersistedDataImport) that).content : that.content())
          && this.entityInfo.equals(that.entityInfo())
          && this.settings.equals(that.settings())
          && this.namedMapping.equals(that.namedMapping())
          && this.orderedMapping.equals(that.orderedMapping());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same properties as equals: multiply by 1000003 and XOR each one in, with Arrays.hashCode for
    // the bytes so equal contents give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= importId.hashCode();
    h$ *= 1000003;
    h$ ^= filename.hashCode();
    h$ *= 1000003;
    h$ ^= format.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(content);
    h$ *= 1000003;
    h$ ^= entityInfo.hashCode();
    h$ *= 1000003;
    h$ ^= settings.hashCode();
    h$ *= 1000003;
    h$ ^= namedMapping.hashCode();
    h$ *= 1000003;
    h$ ^= orderedMapping.hashCode();
    return h$;
  }

  /**
   * Returns a new builder on each call, so setting values on it never changes this value.
   */
  @Override
  public PersistedDataImport.Builder toBuilder() {
    return new AutoValue_PersistedDataImport.Builder(this);
  }

  static final class Builder extends PersistedDataImport.Builder {
    private UUID importId;
    private String filename;
    private DataImportFormat format;
    private byte[] content;
    private DataImport.EntityInfo entityInfo;
    private DataImport.Settings settings;
    private DataImportMapping namedMapping;
    private DataImportMapping orderedMapping;
    /**
     * Starts with every property null; build fails until all eight are set.
     */
    Builder() {
    }
    /**
     * Copies the source's values without null checks; a source made by this class's build holds no
     * nulls, so build on the copy passes.
     */
    private Builder(PersistedDataImport source) {
      this.importId = source.importId();
      this.filename = source.filename();
      this.format = source.format();
      this.content = source.content();
      this.entityInfo = source.entityInfo();
      this.settings = source.settings();
      this.namedMapping = source.namedMapping();
      this.orderedMapping = source.orderedMapping();
    }
    @Override
    public PersistedDataImport.Builder importId(UUID importId) {
      // Each setter fails fast with a NullPointerException naming the property, so a null is
      // caught at the call that passed it rather than at build.
      if (importId == null) {
        throw new NullPointerException("Null importId");
      }
      this.importId = importId;
      return this;
    }
    @Override
    public PersistedDataImport.Builder filename(String filename) {
      if (filename == null) {
        throw new NullPointerException("Null filename");
      }
      this.filename = filename;
      return this;
    }
    @Override
    public PersistedDataImport.Builder format(DataImportFormat format) {
      if (format == null) {
        throw new NullPointerException("Null format");
      }
      this.format = format;
      return this;
    }
    @Override
    public PersistedDataImport.Builder content(byte[] content) {
      if (content == null) {
        throw new NullPointerException("Null content");
      }
      // Keeps the caller's array, not a copy.
      this.content = content;
      return this;
    }
    @Override
    public PersistedDataImport.Builder entityInfo(DataImport.EntityInfo entityInfo) {
      if (entityInfo == null) {
        throw new NullPointerException("Null entityInfo");
      }
      this.entityInfo = entityInfo;
      return this;
    }
    @Override
    public PersistedDataImport.Builder settings(DataImport.Settings settings) {
      if (settings == null) {
        throw new NullPointerException("Null settings");
      }
      this.settings = settings;
      return this;
    }
    @Override
    public PersistedDataImport.Builder namedMapping(DataImportMapping namedMapping) {
      if (namedMapping == null) {
        throw new NullPointerException("Null namedMapping");
      }
      this.namedMapping = namedMapping;
      return this;
    }
    @Override
    public PersistedDataImport.Builder orderedMapping(DataImportMapping orderedMapping) {
      if (orderedMapping == null) {
        throw new NullPointerException("Null orderedMapping");
      }
      this.orderedMapping = orderedMapping;
      return this;
    }
    @Override
    PersistedDataImport build() {
      // A null here can only mean a property never set, since every setter refuses null. For
      // example, a builder given only importId and filename throws "Missing required properties:
      // format content entityInfo settings namedMapping orderedMapping".
      if (this.importId == null
          || this.filename == null
          || this.format == null
          || this.content == null
          || this.entityInfo == null
          || this.settings == null
          || this.namedMapping == null
          || this.orderedMapping == null) {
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
        if (this.content == null) {
          missing.append(" content");
        }
        if (this.entityInfo == null) {
          missing.append(" entityInfo");
        }
        if (this.settings == null) {
          missing.append(" settings");
        }
        if (this.namedMapping == null) {
          missing.append(" namedMapping");
        }
        if (this.orderedMapping == null) {
          missing.append(" orderedMapping");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The constructor takes the values without further checks, relying on the null checks above.
      return new AutoValue_PersistedDataImport(
          this.importId,
          this.filename,
          this.format,
          this.content,
          this.entityInfo,
          this.settings,
          this.namedMapping,
          this.orderedMapping);
    }
  }

}
