/*
 * Holds an immutable CollectionViewConfig: sort order, shown columns, display mode, column widths
 * and two optional integers. Instances come only from the nested Builder. Its setters reject null
 * for the four required properties, and build() checks that all four were set, naming every
 * missing one in a single IllegalStateException. The two nullable integers may stay unset. equals,
 * hashCode and toString cover all six properties.
 */
package com.drarara.mdm.dataui.domain.collection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import javax.annotation.Nullable;

final class AutoValue_CollectionViewConfig extends CollectionViewConfig {

  private final ImmutableList<ColumnSort> sortDescriptor;

  private final ImmutableList<String> displayedColumns;

  private final CollectionView.DisplayMode displayMode;

  private final ImmutableMap<String, Integer> columnSizes;

  private final @Nullable Integer displayCardColumnSize;

  private final @Nullable Integer gridListColumns;

  /**
   * The constructor has no null checks of its own, because Builder.build only calls it after
   * confirming the four required properties are non-null.
   */
  private AutoValue_CollectionViewConfig(
      ImmutableList<ColumnSort> sortDescriptor,
      ImmutableList<String> displayedColumns,
      CollectionView.DisplayMode displayMode,
      ImmutableMap<String, Integer> columnSizes,
      @Nullable Integer displayCardColumnSize,
      @Nullable Integer gridListColumns) {
    this.sortDescriptor = sortDescriptor;
    this.displayedColumns = displayedColumns;
    this.displayMode = displayMode;
    this.columnSizes = columnSizes;
    this.displayCardColumnSize = displayCardColumnSize;
    this.gridListColumns = gridListColumns;
  }

  @Override
  public ImmutableList<ColumnSort> getSortDescriptor() {
    return sortDescriptor;
  }

  @Override
  public ImmutableList<String> getDisplayedColumns() {
    return displayedColumns;
  }

  @Override
  public CollectionView.DisplayMode getDisplayMode() {
    return displayMode;
  }

  @Override
  public ImmutableMap<String, Integer> getColumnSizes() {
    return columnSizes;
  }

  @Override
  public @Nullable Integer getDisplayCardColumnSize() {
    return displayCardColumnSize;
  }

  @Override
  public @Nullable Integer getGridListColumns() {
    return gridListColumns;
  }

  @Override
  public String toString() {
    return "CollectionViewConfig{"
         + "sortDescriptor=" + sortDescriptor + ", "
         + "displayedColumns=" + displayedColumns + ", "
         + "displayMode=" + displayMode + ", "
         + "columnSizes=" + columnSizes + ", "
         + "displayCardColumnSize=" + displayCardColumnSize + ", "
         + "gridListColumns=" + gridListColumns
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters, so any CollectionViewConfig subclass holding
    // equal values counts as equal, not just this class.
    if (o instanceof CollectionViewConfig) {
      CollectionViewConfig that = (CollectionViewConfig) o;
      return this.sortDescriptor.equals(that.getSortDescriptor())
          && this.displayedColumns.equals(that.getDisplayedColumns())
          && this.displayMode.equals(that.getDisplayMode())
          && this.columnSizes.equals(that.getColumnSizes())
          && (this.displayCardColumnSize == null ? that.getDisplayCardColumnSize() == null : this.displayCardColumnSize.equals(that.getDisplayCardColumnSize()))
          && (this.gridListColumns == null ? that.getGridListColumns() == null : this.gridListColumns.equals(that.getGridListColumns()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in a fixed order multiplies by 1000003 and XORs in that
    // property's hash. Swapping two values therefore usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sortDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= displayedColumns.hashCode();
    h$ *= 1000003;
    h$ ^= displayMode.hashCode();
    h$ *= 1000003;
    h$ ^= columnSizes.hashCode();
    h$ *= 1000003;
    // A null optional contributes 0, so two configs that equals treats as matching also hash
    // alike.
    h$ ^= (displayCardColumnSize == null) ? 0 : displayCardColumnSize.hashCode();
    h$ *= 1000003;
    h$ ^= (gridListColumns == null) ? 0 : gridListColumns.hashCode();
    return h$;
  }

  /**
   * Every field starts null until its setter is called. build reads the current values, so the
   * builder can be reused, and each result shares the same list and map instances.
   */
  static final class Builder extends CollectionViewConfig.Builder {
    private ImmutableList<ColumnSort> sortDescriptor;
    private ImmutableList<String> displayedColumns;
    private CollectionView.DisplayMode displayMode;
    private ImmutableMap<String, Integer> columnSizes;
    private Integer displayCardColumnSize;
    private Integer gridListColumns;
    @Override
    public CollectionViewConfig.Builder sortDescriptor(ImmutableList<ColumnSort> sortDescriptor) {
      // Rejects null at the setter, so the failure points at the offending call rather than at
      // build().
      if (sortDescriptor == null) {
        throw new NullPointerException("Null sortDescriptor");
      }
      this.sortDescriptor = sortDescriptor;
      return this;
    }
    @Override
    public CollectionViewConfig.Builder displayedColumns(ImmutableList<String> displayedColumns) {
      if (displayedColumns == null) {
        throw new NullPointerException("Null displayedColumns");
      }
      this.displayedColumns = displayedColumns;
      return this;
    }
    @Override
    public CollectionViewConfig.Builder displayMode(CollectionView.DisplayMode displayMode) {
      if (displayMode == null) {
        throw new NullPointerException("Null displayMode");
      }
      this.displayMode = displayMode;
      return this;
    }
    @Override
    public CollectionViewConfig.Builder columnSizes(ImmutableMap<String, Integer> columnSizes) {
      if (columnSizes == null) {
        throw new NullPointerException("Null columnSizes");
      }
      this.columnSizes = columnSizes;
      return this;
    }
    @Override
    public CollectionViewConfig.Builder displayCardColumnSize(@Nullable Integer displayCardColumnSize) {
      this.displayCardColumnSize = displayCardColumnSize;
      return this;
    }
    @Override
    public CollectionViewConfig.Builder gridListColumns(@Nullable Integer gridListColumns) {
      this.gridListColumns = gridListColumns;
      return this;
    }
    @Override
    public CollectionViewConfig build() {
      // Example: if only displayMode and columnSizes were set, the message is "Missing required
      // properties: sortDescriptor displayedColumns".
      if (sortDescriptor == null
          || displayedColumns == null
          || displayMode == null
          || columnSizes == null) {
        StringBuilder missing = new StringBuilder();
        if (sortDescriptor == null) {
          missing.append(" sortDescriptor");
        }
        if (displayedColumns == null) {
          missing.append(" displayedColumns");
        }
        if (displayMode == null) {
          missing.append(" displayMode");
        }
        if (columnSizes == null) {
          missing.append(" columnSizes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CollectionViewConfig(
          this.sortDescriptor,
          this.displayedColumns,
          this.displayMode,
          this.columnSizes,
          this.displayCardColumnSize,
          this.gridListColumns);
    }
  }

}
