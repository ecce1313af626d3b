/*
 * Holds a user's saved layout for a collection view: display mode, card column size, grid list
 * column count, sort order, shown columns and column widths. Instances are immutable and are made
 * through the builder. The builder starts every collection empty, so a build with nothing set
 * succeeds, and the three nullable values stay null until set. toBuilder copies an instance back
 * into a builder for edits, and isEmpty reports whether any preference is set at all.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;

import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class PreferenceSettings {

  /**
   * Seeding the three collections lets build succeed when callers set none of them; the other
   * three properties are nullable and need no default.
   */
  public static Builder builder() {
    return new AutoValue_PreferenceSettings.Builder()
        .columnSizes(ImmutableMap.of())
        .displayedColumns(ImmutableList.of())
        .sortDescriptor(ImmutableList.of());
  }

  @Deprecated
  public static Builder builder(PreferenceSettings ps) {
    return ps.toBuilder();
  }

  public abstract Builder toBuilder();


  public static PreferenceSettings createEmptySettings() {
    return builder().build();
  }

  protected PreferenceSettings() {
  }

  public @Nullable abstract CollectionView.DisplayMode getDisplayMode();

  public @Nullable abstract Integer getDisplayCardColumnSize();

  public @Nullable abstract Integer getGridListColumns();

  public abstract ImmutableList<ColumnSort> getSortDescriptor();

  public abstract ImmutableList<String> getDisplayedColumns();

  public abstract ImmutableMap<String, Integer> getColumnSizes();

  public boolean isEmpty() {
    // Returns true only when all six properties are unset; zero still counts as set, so a build
    // with gridListColumns(0) is not empty.
    if (!getColumnSizes().isEmpty()) return false;
    if (!getDisplayedColumns().isEmpty()) return false;
    if (!getSortDescriptor().isEmpty()) return false;
    if (getDisplayMode() != null) return false;
    if (getDisplayCardColumnSize() != null) return false;
    if (getGridListColumns() != null) return false;
    return true;
  }

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * The copying overloads reject null elements, keys or values, since Guava's immutable
     * collections throw NullPointerException for them.
     */
    public Builder sortDescriptor(Iterable<ColumnSort> sortDescriptor) {
      return sortDescriptor(ImmutableList.copyOf(sortDescriptor));
    }

    public Builder sortDescriptor(ColumnSort... sortDescriptor) {
      return sortDescriptor(ImmutableList.copyOf(sortDescriptor));
    }

    public abstract Builder sortDescriptor(ImmutableList<ColumnSort> sortDescriptor);

    public Builder displayedColumns(Iterable<String> columns) {
      return displayedColumns(ImmutableList.copyOf(columns));
    }

    public Builder displayedColumns(String... columns) {
      return displayedColumns(ImmutableList.copyOf(columns));
    }

    public abstract Builder displayedColumns(ImmutableList<String> columns);

    public Builder columnSizes(Map<String, Integer> sizes) {
      return columnSizes(ImmutableMap.copyOf(sizes));
    }

    public abstract Builder columnSizes(ImmutableMap<String, Integer> columnSizes);

    public abstract Builder displayCardColumnSize(@Nullable Integer size);

    public abstract Builder gridListColumns(@Nullable Integer columns);

    public abstract Builder displayMode(@Nullable CollectionView.DisplayMode displayMode);

    public abstract PreferenceSettings build();
  }
}
