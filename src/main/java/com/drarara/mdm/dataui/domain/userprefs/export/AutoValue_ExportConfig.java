/*
 * Holds one immutable set of five export format choices and supplies the builder that creates it.
 * The builder's setters reject null at once, and build() refuses to finish until all five values
 * are set. As a result, every instance reaching the private constructor has non-null fields, and
 * equals, hashCode and toString rely on that without checking for null. toBuilder copies an
 * existing instance into a fresh builder, which is how a copy with one changed choice is made
 * without touching the original.
 */
package com.drarara.mdm.dataui.domain.userprefs.export;

final class AutoValue_ExportConfig extends ExportConfig {

  private final ExportConfig.ExportFormat exportFormat;

  private final ExportConfig.HeaderColFormat headerColumnFormat;

  private final ExportConfig.LovFormat lovFormat;

  private final ExportConfig.ReferenceFormat referenceFormat;

  private final ExportConfig.ComplexTypeFormat complexTypeFormat;

  /**
   * Only build() calls this constructor, after checking all five arguments, so no field here is
   * ever null.
   */
  private AutoValue_ExportConfig(
      ExportConfig.ExportFormat exportFormat,
      ExportConfig.HeaderColFormat headerColumnFormat,
      ExportConfig.LovFormat lovFormat,
      ExportConfig.ReferenceFormat referenceFormat,
      ExportConfig.ComplexTypeFormat complexTypeFormat) {
    this.exportFormat = exportFormat;
    this.headerColumnFormat = headerColumnFormat;
    this.lovFormat = lovFormat;
    this.referenceFormat = referenceFormat;
    this.complexTypeFormat = complexTypeFormat;
  }

  @Override
  public ExportConfig.ExportFormat exportFormat() {
    return exportFormat;
  }

  @Override
  public ExportConfig.HeaderColFormat headerColumnFormat() {
    return headerColumnFormat;
  }

  @Override
  public ExportConfig.LovFormat lovFormat() {
    return lovFormat;
  }

  @Override
  public ExportConfig.ReferenceFormat referenceFormat() {
    return referenceFormat;
  }

  @Override
  public ExportConfig.ComplexTypeFormat complexTypeFormat() {
    return complexTypeFormat;
  }

  @Override
  public String toString() {
    return "ExportConfig{"
        + "exportFormat=" + exportFormat + ", "
        + "headerColumnFormat=" + headerColumnFormat + ", "
        + "lovFormat=" + lovFormat + ", "
        + "referenceFormat=" + referenceFormat + ", "
        + "complexTypeFormat=" + complexTypeFormat
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ExportConfig counts, not just this class, and its values are read through the accessors;
    // enum fields compare by identity through equals.
    if (o instanceof ExportConfig) {
      ExportConfig that = (ExportConfig) o;
      return this.exportFormat.equals(that.exportFormat())
          && this.headerColumnFormat.equals(that.headerColumnFormat())
          && this.lovFormat.equals(that.lovFormat())
          && this.referenceFormat.equals(that.referenceFormat())
          && this.complexTypeFormat.equals(that.complexTypeFormat());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash, letting int overflow wrap. Equal configs therefore hash equally, and
    // reordering these steps changes the result. Enum hash codes are identity-based, so the value
    // is not stable across JVM runs.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= exportFormat.hashCode();
    h$ *= 1000003;
    h$ ^= headerColumnFormat.hashCode();
    h$ *= 1000003;
    h$ ^= lovFormat.hashCode();
    h$ *= 1000003;
    h$ ^= referenceFormat.hashCode();
    h$ *= 1000003;
    h$ ^= complexTypeFormat.hashCode();
    return h$;
  }

  @Override
  public ExportConfig.Builder toBuilder() {
    // The new builder starts with all five values of this instance, so callers can override just
    // one before build().
    return new AutoValue_ExportConfig.Builder(this);
  }

  static final class Builder extends ExportConfig.Builder {
    private ExportConfig.ExportFormat exportFormat;
    private ExportConfig.HeaderColFormat headerColumnFormat;
    private ExportConfig.LovFormat lovFormat;
    private ExportConfig.ReferenceFormat referenceFormat;
    private ExportConfig.ComplexTypeFormat complexTypeFormat;
    /**
     * Starts with every field null; ExportConfig.builder() uses this, so all five setters must be
     * called before build() succeeds.
     */
    Builder() {
    }
    /**
     * Copies all five values, so a builder from toBuilder() can build immediately even if nothing
     * is changed.
     */
    private Builder(ExportConfig source) {
      this.exportFormat = source.exportFormat();
      this.headerColumnFormat = source.headerColumnFormat();
      this.lovFormat = source.lovFormat();
      this.referenceFormat = source.referenceFormat();
      this.complexTypeFormat = source.complexTypeFormat();
    }
    @Override
    public ExportConfig.Builder exportFormat(ExportConfig.ExportFormat exportFormat) {
      // Fails fast on null here rather than at build(), so the stack trace points at the caller
      // that passed it; the same rule holds for each setter below.
      if (exportFormat == null) {
        throw new NullPointerException("Null exportFormat");
      }
      this.exportFormat = exportFormat;
      return this;
    }
    @Override
    public ExportConfig.Builder headerColumnFormat(ExportConfig.HeaderColFormat headerColumnFormat) {
      if (headerColumnFormat == null) {
        throw new NullPointerException("Null headerColumnFormat");
      }
      this.headerColumnFormat = headerColumnFormat;
      return this;
    }
    @Override
    public ExportConfig.Builder lovFormat(ExportConfig.LovFormat lovFormat) {
      if (lovFormat == null) {
        throw new NullPointerException("Null lovFormat");
      }
      this.lovFormat = lovFormat;
      return this;
    }
    @Override
    public ExportConfig.Builder referenceFormat(ExportConfig.ReferenceFormat referenceFormat) {
      if (referenceFormat == null) {
        throw new NullPointerException("Null referenceFormat");
      }
      this.referenceFormat = referenceFormat;
      return this;
    }
    @Override
    public ExportConfig.Builder complexTypeFormat(ExportConfig.ComplexTypeFormat complexTypeFormat) {
      if (complexTypeFormat == null) {
        throw new NullPointerException("Null complexTypeFormat");
      }
      this.complexTypeFormat = complexTypeFormat;
      return this;
    }
    @Override
    public ExportConfig build() {
      // Each null field is listed in declaration order with a leading space; for example, with
      // only lovFormat and complexTypeFormat unset the message is "Missing required properties:
      // lovFormat complexTypeFormat".
      if (this.exportFormat == null
          || this.headerColumnFormat == null
          || this.lovFormat == null
          || this.referenceFormat == null
          || this.complexTypeFormat == null) {
        StringBuilder missing = new StringBuilder();
        if (this.exportFormat == null) {
          missing.append(" exportFormat");
        }
        if (this.headerColumnFormat == null) {
          missing.append(" headerColumnFormat");
        }
        if (this.lovFormat == null) {
          missing.append(" lovFormat");
        }
        if (this.referenceFormat == null) {
          missing.append(" referenceFormat");
        }
        if (this.complexTypeFormat == null) {
          missing.append(" complexTypeFormat");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExportConfig(
          this.exportFormat,
          this.headerColumnFormat,
          this.lovFormat,
          this.referenceFormat,
          this.complexTypeFormat);
    }
  }

}
