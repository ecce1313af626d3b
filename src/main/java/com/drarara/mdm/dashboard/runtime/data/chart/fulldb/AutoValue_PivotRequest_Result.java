/*
 * Immutable holder for the rows returned by a pivot request. The Builder requires a non-null rows
 * list, and equality and hashing follow that list.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import java.util.List;

final class AutoValue_PivotRequest_Result extends PivotRequest.Result {

  private final List<PivotRequest.Result.Row> rows;

  private AutoValue_PivotRequest_Result(
      List<PivotRequest.Result.Row> rows) {
    this.rows = rows;
  }

  @Override
  public List<PivotRequest.Result.Row> getRows() {
    return rows;
  }

  @Override
  public String toString() {
    return "Result{"
         + "rows=" + rows
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PivotRequest.Result) {
      PivotRequest.Result that = (PivotRequest.Result) o;
      return (this.rows.equals(that.getRows()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For an empty rows list, whose hashCode is 1, the result is 1000003 ^ 1 = 1000002.
    int h = 1;
    h *= 1000003;
    h ^= rows.hashCode();
    return h;
  }

  static final class Builder extends PivotRequest.Result.Builder {
    private List<PivotRequest.Result.Row> rows;
    @Override
    public PivotRequest.Result.Builder rows(List<PivotRequest.Result.Row> rows) {
      if (rows == null) {
        throw new NullPointerException("Null rows");
      }
      this.rows = rows;
      return this;
    }
    @Override
    public PivotRequest.Result build() {
      // With a single required property, the message is built directly as "Missing required
      // properties: rows" instead of being collected. An empty list passes, since only null is
      // rejected.
      if (this.rows == null) {
        String missing = " rows";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PivotRequest_Result(
          this.rows);
    }
  }

}
