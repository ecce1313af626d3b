/*
 * Immutable value for one pivot cell, identified by a row path and a column path of strings. The
 * Builder checks each path for null when it is set and again in build(), then hands both to the
 * private constructor. Equality, hashing and toString all work over both lists.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import java.util.List;

final class AutoValue_PivotCell extends PivotCell {

  private final List<String> rowPath;

  private final List<String> columnPath;

  /**
   * Keeps the lists passed by the builder as they are, so a later change to one of those lists
   * also changes this cell's equals and hashCode results.
   */
  private AutoValue_PivotCell(
      List<String> rowPath,
      List<String> columnPath) {
    this.rowPath = rowPath;
    this.columnPath = columnPath;
  }

  @Override
  public List<String> getRowPath() {
    return rowPath;
  }

  @Override
  public List<String> getColumnPath() {
    return columnPath;
  }

  @Override
  public String toString() {
    return "PivotCell{"
         + "rowPath=" + rowPath + ", "
         + "columnPath=" + columnPath
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PivotCell) {
      PivotCell that = (PivotCell) o;
      // List.equals is order-sensitive, so paths holding the same strings in another order count
      // as different cells.
      return (this.rowPath.equals(that.getRowPath()))
           && (this.columnPath.equals(that.getColumnPath()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: an empty list hashes to 1, so two empty paths give ((1000003 ^ 1) * 1000003) ^ 1
    // with int wrap-around. The same steps run for any pair of lists.
    int h = 1;
    h *= 1000003;
    h ^= rowPath.hashCode();
    h *= 1000003;
    h ^= columnPath.hashCode();
    return h;
  }

  static final class Builder extends PivotCell.Builder {
    private List<String> rowPath;
    private List<String> columnPath;
    @Override
    public PivotCell.Builder rowPath(List<String> rowPath) {
      if (rowPath == null) {
        throw new NullPointerException("Null rowPath");
      }
      this.rowPath = rowPath;
      return this;
    }
    @Override
    public PivotCell.Builder columnPath(List<String> columnPath) {
      if (columnPath == null) {
        throw new NullPointerException("Null columnPath");
      }
      this.columnPath = columnPath;
      return this;
    }
    @Override
    public PivotCell build() {
      if (this.rowPath == null
          || this.columnPath == null) {
        StringBuilder missing = new StringBuilder();
        if (this.rowPath == null) {
          missing.append(" rowPath");
        }
        if (this.columnPath == null) {
          missing.append(" columnPath");
        }
        // The message lists every missing path, for example "Missing required properties: rowPath
        // columnPath" when neither was set.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PivotCell(
          this.rowPath,
          this.columnPath);
    }
  }

}
