/*
 * Immutable value implementation of DataSetMetadata wrapping a single column-name-to-type map,
 * with equality and hashing over that map alone. Its Builder gathers column types in a lazily
 * created ImmutableMap builder and freezes them in build.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.google.common.collect.ImmutableMap;

final class AutoValue_DataSetMetadata extends DataSetMetadata {

  private final ImmutableMap<String, ColumnType> columnTypes;

  private AutoValue_DataSetMetadata(
      ImmutableMap<String, ColumnType> columnTypes) {
    this.columnTypes = columnTypes;
  }

  @Override
  ImmutableMap<String, ColumnType> getColumnTypes() {
    return columnTypes;
  }

  @Override
  public String toString() {
    return "DataSetMetadata{columnTypes=" + columnTypes + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataSetMetadata that) {
      return columnTypes.equals(that.getColumnTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= columnTypes.hashCode();
    return h$;
  }

  static final class Builder extends DataSetMetadata.Builder {
    private ImmutableMap.Builder<String, ColumnType> columnTypesBuilder;
    private ImmutableMap<String, ColumnType> columnTypes;
    @Override
    ImmutableMap.Builder<String, ColumnType> columnTypesBuilder() {
      if (columnTypesBuilder == null) {
        columnTypesBuilder = ImmutableMap.builder();
      }
      return columnTypesBuilder;
    }
    @Override
    public DataSetMetadata build() {
      if (columnTypesBuilder != null) {
        // buildOrThrow throws IllegalArgumentException when one column name was put twice, which
        // is why the provider filters repeated names before adding them.
        columnTypes = columnTypesBuilder.buildOrThrow();
      } else if (columnTypes == null) {
        // With no columns added the map is empty, so every getColumnType call on the result fails
        // its argument check.
        columnTypes = ImmutableMap.of();
      }
      return new AutoValue_DataSetMetadata(
          columnTypes);
    }
  }

}
