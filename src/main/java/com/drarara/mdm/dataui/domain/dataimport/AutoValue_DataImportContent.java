/*
 * Immutable holder for an import file's name, format and raw bytes, created through its Builder,
 * which requires all three. The byte array is stored and returned by reference, so equals and
 * hashCode use the array's contents at the time they are called.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import java.util.Arrays;

final class AutoValue_DataImportContent extends DataImportContent {

  private final String filename;

  private final DataImportFormat format;

  private final byte[] content;

  private AutoValue_DataImportContent(
      String filename,
      DataImportFormat format,
      byte[] content) {
    this.filename = filename;
    this.format = format;
    this.content = content;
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
    // Returns the stored array itself, not a copy. A caller that changes its elements also changes
    // this value's equals and hashCode results.
    return content;
  }

  @Override
  public String toString() {
    // Prints every byte, so content {1, 2} appears as "[1, 2]" and the output grows with the file
    // size.
    return "DataImportContent{"
        + "filename=" + filename + ", "
        + "format=" + format + ", "
        + "content=" + Arrays.toString(content)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImportContent) {
      DataImportContent that = (DataImportContent) o;
      // Compares the bytes by value with Arrays.equals. For another instance of this class it
      // reads the field directly instead of calling content().
      return this.filename.equals(that.filename())
          && this.format.equals(that.format())
          && Arrays.equals(this.content, (that instanceof AutoValue_DataImportContent) ? ((AutoValue_DataImportContent) that).content : that.content());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= filename.hashCode();
    h *= 1000003;
    h ^= format.hashCode();
    h *= 1000003;
    // Arrays.hashCode gives equal hashes for equal byte contents, which keeps hashCode consistent
    // with the value-based equals.
    h ^= Arrays.hashCode(content);
    return h;
  }

  static final class Builder extends DataImportContent.Builder {
    private String filename;
    private DataImportFormat format;
    private byte[] content;
    Builder() {
    }
    @Override
    public DataImportContent.Builder filename(String filename) {
      if (filename == null) {
        throw new NullPointerException("Null filename");
      }
      this.filename = filename;
      return this;
    }
    @Override
    public DataImportContent.Builder format(DataImportFormat format) {
      if (format == null) {
        throw new NullPointerException("Null format");
      }
      this.format = format;
      return this;
    }
    @Override
    public DataImportContent.Builder content(byte[] content) {
      if (content == null) {
        throw new NullPointerException("Null content");
      }
      this.content = content;
      return this;
    }
    @Override
    public DataImportContent build() {
      // Reports every property still unset. For example, with only filename set, the message is
      // "Missing required properties: format content".
      if (this.filename == null
          || this.format == null
          || this.content == null) {
        StringBuilder missing = new StringBuilder();
        if (this.filename == null) {
          missing.append(" filename");
        }
        if (this.format == null) {
          missing.append(" format");
        }
        if (this.content == null) {
          missing.append(" content");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataImportContent(
          this.filename,
          this.format,
          this.content);
    }
  }

}
