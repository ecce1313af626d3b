/*
 * Immutable value holding the outcome of processing rows: how many rows were imported, how many
 * were rejected, and the list of errors. Instances come only from the nested Builder, whose build
 * requires both counts and an error list; toBuilder seeds a fresh builder from an existing result
 * so a changed copy can be made. equals and hashCode use all three values, so two results with
 * equal counts and equal error lists are interchangeable.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult;

import java.util.List;

final class AutoValue_ImportPerformer_ProcessedRowsResult extends ImportPerformer.ProcessedRowsResult {

  private final int numberOfImportedRows;

  private final int numberOfRejectedRows;

  private final ImmutableList<DataImportResult.Error> errors;

  private AutoValue_ImportPerformer_ProcessedRowsResult(
      int numberOfImportedRows,
      int numberOfRejectedRows,
      ImmutableList<DataImportResult.Error> errors) {
    this.numberOfImportedRows = numberOfImportedRows;
    this.numberOfRejectedRows = numberOfRejectedRows;
    this.errors = errors;
  }

  @Override
  int numberOfImportedRows() {
    return numberOfImportedRows;
  }

  @Override
  int numberOfRejectedRows() {
    return numberOfRejectedRows;
  }

  @Override
  ImmutableList<DataImportResult.Error> errors() {
    return errors;
  }

  @Override
  public String toString() {
    return "ProcessedRowsResult{"
         + "numberOfImportedRows=" + numberOfImportedRows + ", "
         + "numberOfRejectedRows=" + numberOfRejectedRows + ", "
         + "errors=" + errors
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ProcessedRowsResult through its accessors, not only this class, so comparison
    // holds across implementations.
    if (o instanceof ImportPerformer.ProcessedRowsResult) {
      ImportPerformer.ProcessedRowsResult that = (ImportPerformer.ProcessedRowsResult) o;
      return this.numberOfImportedRows == that.numberOfImportedRows()
          && this.numberOfRejectedRows == that.numberOfRejectedRows()
          && this.errors.equals(that.errors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 then XORs the field in; int overflow
    // wraps as Java defines, so the value stays deterministic. For example, with 2 imported rows
    // the first step gives 1000003 ^ 2 = 1000001.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= numberOfImportedRows;
    h$ *= 1000003;
    h$ ^= numberOfRejectedRows;
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    return h$;
  }

  @Override
  ImportPerformer.ProcessedRowsResult.Builder toBuilder() {
    return new AutoValue_ImportPerformer_ProcessedRowsResult.Builder(this);
  }

  static final class Builder extends ImportPerformer.ProcessedRowsResult.Builder {
    private int numberOfImportedRows;
    private int numberOfRejectedRows;
    private ImmutableList<DataImportResult.Error> errors;
    /**
     * Bit flags for the two int counts, which have no null to mark them unset: 1 for
     * numberOfImportedRows, 2 for numberOfRejectedRows, so 3 means both were set.
     */
    private byte set$0;

    Builder() {
    }

    private Builder(ImportPerformer.ProcessedRowsResult source) {
      this.numberOfImportedRows = source.numberOfImportedRows();
      this.numberOfRejectedRows = source.numberOfRejectedRows();
      this.errors = source.errors();
      // The source's values count as set, so build on an untouched copy succeeds.
      set$0 = 3;
    }

    @Override
    ImportPerformer.ProcessedRowsResult.Builder numberOfImportedRows(int numberOfImportedRows) {
      this.numberOfImportedRows = numberOfImportedRows;
      this.set$0 |= 1;
      return this;
    }

    @Override
    ImportPerformer.ProcessedRowsResult.Builder numberOfRejectedRows(int numberOfRejectedRows) {
      this.numberOfRejectedRows = numberOfRejectedRows;
      this.set$0 |= 2;
      return this;
    }

    @Override
    ImportPerformer.ProcessedRowsResult.Builder errors(List<DataImportResult.Error> errors) {
      // Stores an immutable copy, so later changes to the caller's list don't reach the built
      // result.
      this.errors = ImmutableList.copyOf(errors);
      return this;
    }

    @Override
    ImportPerformer.ProcessedRowsResult build() {
      // With only numberOfImportedRows set and no errors given, set$0 is 1 and the message reads
      // "Missing required properties: numberOfRejectedRows errors".
      if (set$0 != 3
          || this.errors == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" numberOfImportedRows");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" numberOfRejectedRows");
        }
        if (this.errors == null) {
          missing.append(" errors");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ImportPerformer_ProcessedRowsResult(
          this.numberOfImportedRows,
          this.numberOfRejectedRows,
          this.errors);
    }
  }

}
