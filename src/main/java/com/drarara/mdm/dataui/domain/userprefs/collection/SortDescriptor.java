/*
 * Immutable ordered list of column sorts, which Jackson reads through its builder from a "columns"
 * property.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

@JsonDeserialize(builder = AutoValue_SortDescriptor.Builder.class)
@AutoValue
public abstract class SortDescriptor {

  public abstract ImmutableList<ColumnSort> getColumns();

  public static Builder builder() {
    // The empty seed is harmless because columns appends.
    return new AutoValue_SortDescriptor.Builder().columns(ImmutableList.of());
  }

  @AutoValue.Builder
  public abstract static class Builder {
    abstract ImmutableList.Builder<ColumnSort> columnsBuilder();

    @JsonProperty("columns")
    public Builder columns(ImmutableList<ColumnSort> columns) {
      // Appends rather than replaces: column("a", d) followed by columns of a list holding b
      // builds [a, b], and calling columns twice concatenates both lists.
      columnsBuilder().addAll(columns);
      return this;
    }

    public Builder column(String columnName, ColumnSort.SortDirection sortDirection) {
      columnsBuilder().add(ColumnSort.create(columnName, sortDirection));
      return this;
    }

    public abstract SortDescriptor build();
  }
}
