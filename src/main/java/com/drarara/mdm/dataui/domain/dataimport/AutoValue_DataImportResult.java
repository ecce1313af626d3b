/*
 * Immutable result of a data import: a status, the number of rows imported and rejected, and a
 * list of row errors. The private constructor is called only by the nested Builder. Its build()
 * refuses to create a value until all four properties are supplied. toBuilder() loads an existing
 * result back into a Builder so a changed copy can be made. Jackson writes each accessor under its
 * own name, and equals and hashCode cover the same four fields.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

final class AutoValue_DataImportResult extends DataImportResult {

  private final DataImportResult.Status status;

  /**
   * The count is not range-checked, so the builder accepts any int, including negatives.
   */
  private final int nbRowsImported;

  private final int nbRowsRejected;

  /**
   * Never null once built, because both the errors setter and build() reject null.
   */
  private final ImmutableList<DataImportResult.Error> errors;

  private AutoValue_DataImportResult(
      DataImportResult.Status status,
      int nbRowsImported,
      int nbRowsRejected,
      ImmutableList<DataImportResult.Error> errors) {
    // No checks here; build() has already verified that status and errors are non-null before
    // calling this constructor.
    this.status = status;
    this.nbRowsImported = nbRowsImported;
    this.nbRowsRejected = nbRowsRejected;
    this.errors = errors;
  }

  @Override
  @JsonProperty("status")
  public DataImportResult.Status status() {
    return status;
  }

  @Override
  @JsonProperty("nbRowsImported")
  public int nbRowsImported() {
    return nbRowsImported;
  }

  @Override
  @JsonProperty("nbRowsRejected")
  public int nbRowsRejected() {
    return nbRowsRejected;
  }

  @Override
  @JsonProperty("errors")
  public ImmutableList<DataImportResult.Error> errors() {
    return errors;
  }

  @Override
  public String toString() {
    return "DataImportResult{"
        + "status=" + status + ", "
        + "nbRowsImported=" + nbRowsImported + ", "
        + "nbRowsRejected=" + nbRowsRejected + ", "
        + "errors=" + errors
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImportResult) {
      DataImportResult that = (DataImportResult) o;
      // Accepts any DataImportResult and compares through its accessors, so a different
      // implementation holding the same four values counts as equal. status and errors are
      // dereferenced without null checks, which relies on build() having rejected nulls.
      return (this.status.equals(that.status()))
           && (this.nbRowsImported == that.nbRowsImported())
           && (this.nbRowsRejected == that.nbRowsRejected())
           && (this.errors.equals(that.errors()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in turn by multiplying by 1000003 and then XOR-ing in the field's hash.
    // The int counts are XOR-ed in directly. Because the fields match those compared by equals,
    // equal results hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= nbRowsImported;
    h$ *= 1000003;
    h$ ^= nbRowsRejected;
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    return h$;
  }

  @Override
  public DataImportResult.Builder toBuilder() {
    return new AutoValue_DataImportResult.Builder(this);
  }

  static final class Builder extends DataImportResult.Builder {
    private DataImportResult.Status status;

    private int nbRowsImported;

    private int nbRowsRejected;

    private ImmutableList<DataImportResult.Error> errors;

    /**
     * Bit flags for the two int properties: 1 for nbRowsImported and 2 for nbRowsRejected. An int
     * has no null to test, so these bits are how build() tells an unset count from a deliberate 0.
     */
    private byte set$0;

    Builder() {
    }

    private Builder(DataImportResult source) {
      this.status = source.status();
      this.nbRowsImported = source.nbRowsImported();
      this.nbRowsRejected = source.nbRowsRejected();
      this.errors = source.errors();
      // 1|2 = 3 marks both counts as set, because the source already carries them, so build()
      // succeeds without calling the setters again.
      set$0 = (byte) 3;
    }

    @Override
    public DataImportResult.Builder status(DataImportResult.Status status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }

    @Override
    public DataImportResult.Builder nbRowsImported(int nbRowsImported) {
      this.nbRowsImported = nbRowsImported;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DataImportResult.Builder nbRowsRejected(int nbRowsRejected) {
      this.nbRowsRejected = nbRowsRejected;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DataImportResult.Builder errors(ImmutableList<DataImportResult.Error> errors) {
      if (errors == null) {
        throw new NullPointerException("Null errors");
      }
      this.errors = errors;
      return this;
    }

    @Override
    public DataImportResult build() {
      // Fast path when both bits are set and both references are present; otherwise every missing
      // property is listed. Example: with status and errors set and only nbRowsImported(5) called,
      // set$0 is 1 and bit 2 is clear, so the message is "Missing required properties:
      // nbRowsRejected".
      if (set$0 != 3
          || this.status == null
          || this.errors == null) {
        StringBuilder missing = new StringBuilder();
        if (this.status == null) {
          missing.append(" status");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" nbRowsImported");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" nbRowsRejected");
        }
        if (this.errors == null) {
          missing.append(" errors");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataImportResult(
          this.status,
          this.nbRowsImported,
          this.nbRowsRejected,
          this.errors);
    }
  }

}
