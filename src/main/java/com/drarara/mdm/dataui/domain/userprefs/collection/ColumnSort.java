/*
 * An immutable value pairing a column name with a direction; Jackson builds it from a JSON object
 * with the two annotated properties, and AutoValue rejects a null name or direction.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Sort of a collection on one column.
 */
@AutoValue
public abstract class ColumnSort {

  public enum SortDirection {
    ASC,
    DESC
  }

  public abstract String getColumnName();

  public abstract SortDirection getSortDirection();

  @JsonCreator
  public static ColumnSort create(@JsonProperty("columnName") String columnName,
      @JsonProperty("sortDirection") SortDirection sortDirection) {
    return new AutoValue_ColumnSort(columnName, sortDirection);
  }

  /**
   * The direction is read without regard to case ("asc", "DESC").
   */
  public static ColumnSort create(String columnName, String sortDirection) {
    // Upper-casing in the root locale keeps the mapping the same for every locale, so "desc" gives
    // DESC, while any other word makes valueOf throw IllegalArgumentException.
    return create(columnName, SortDirection.valueOf(sortDirection.toUpperCase(Locale.ROOT)));
  }
}
