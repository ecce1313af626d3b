/*
 * Holds an immutable partial update to collection view preferences, where each of the six
 * properties is null when it should stay unchanged. The Builder performs no checks, so build()
 * never fails, and unset properties remain null. PreferenceSettingsUpdater.apply reads these
 * values through the has* checks and copies only the non-null ones into the preference settings.
 * equals and hashCode treat null as an ordinary value.
 */
package com.drarara.mdm.dataui.domain.collection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import javax.annotation.Nullable;

final class AutoValue_PreferenceSettingsUpdater extends PreferenceSettingsUpdater {

  /**
   * Null here means that apply leaves the stored sort descriptor as it is.
   */
  private final @Nullable ImmutableList<ColumnSort> sortDescriptor;

  private final @Nullable ImmutableList<String> displayedColumns;

  private final @Nullable ImmutableMap<String, Integer> columnSizes;

  /**
   * Unlike CollectionViewConfig, displayMode comes after columnSizes here. The constructor,
   * toString and hashCode all use this order.
   */
  private final @Nullable CollectionView.DisplayMode displayMode;

  private final @Nullable Integer displayCardColumnSize;

  private final @Nullable Integer gridListColumns;

  private AutoValue_PreferenceSettingsUpdater(
      @Nullable ImmutableList<ColumnSort> sortDescriptor,
      @Nullable ImmutableList<String> displayedColumns,
      @Nullable ImmutableMap<String, Integer> columnSizes,
      @Nullable CollectionView.DisplayMode displayMode,
      @Nullable Integer displayCardColumnSize,
      @Nullable Integer gridListColumns) {
    this.sortDescriptor = sortDescriptor;
    this.displayedColumns = displayedColumns;
    this.columnSizes = columnSizes;
    this.displayMode = displayMode;
    this.displayCardColumnSize = displayCardColumnSize;
    this.gridListColumns = gridListColumns;
  }

  /**
   * The accessors are package-private, so only code in this package, such as apply, can read what
   * an updater will change.
   */
  @Override
  @Nullable ImmutableList<ColumnSort> getSortDescriptor() {
    return sortDescriptor;
  }

  @Override
  @Nullable ImmutableList<String> getDisplayedColumns() {
    return displayedColumns;
  }

  @Override
  @Nullable ImmutableMap<String, Integer> getColumnSizes() {
    return columnSizes;
  }

  @Override
  @Nullable CollectionView.DisplayMode getDisplayMode() {
    return displayMode;
  }

  @Override
  @Nullable Integer getDisplayCardColumnSize() {
    return displayCardColumnSize;
  }

  @Override
  @Nullable Integer getGridListColumns() {
    return gridListColumns;
  }

  @Override
  public String toString() {
    return "PreferenceSettingsUpdater{"
         + "sortDescriptor=" + sortDescriptor + ", "
         + "displayedColumns=" + displayedColumns + ", "
         + "columnSizes=" + columnSizes + ", "
         + "displayMode=" + displayMode + ", "
         + "displayCardColumnSize=" + displayCardColumnSize + ", "
         + "gridListColumns=" + gridListColumns
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreferenceSettingsUpdater) {
      PreferenceSettingsUpdater that = (PreferenceSettingsUpdater) o;
      // Every property is compared null-aware, so two updaters that change nothing are equal.
      return (this.sortDescriptor == null ? that.getSortDescriptor() == null : this.sortDescriptor.equals(that.getSortDescriptor()))
          && (this.displayedColumns == null ? that.getDisplayedColumns() == null : this.displayedColumns.equals(that.getDisplayedColumns()))
          && (this.columnSizes == null ? that.getColumnSizes() == null : this.columnSizes.equals(that.getColumnSizes()))
          && (this.displayMode == null ? that.getDisplayMode() == null : this.displayMode.equals(that.getDisplayMode()))
          && (this.displayCardColumnSize == null ? that.getDisplayCardColumnSize() == null : this.displayCardColumnSize.equals(that.getDisplayCardColumnSize()))
          && (this.gridListColumns == null ? that.getGridListColumns() == null : this.gridListColumns.equals(that.getGridListColumns()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme, with null contributing 0. An all-null
    // updater hashes to 1000003 raised to the sixth power, wrapped to int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (sortDescriptor == null) ? 0 : sortDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= (displayedColumns == null) ? 0 : displayedColumns.hashCode();
    h$ *= 1000003;
    h$ ^= (columnSizes == null) ? 0 : columnSizes.hashCode();
    h$ *= 1000003;
    h$ ^= (displayMode == null) ? 0 : displayMode.hashCode();
    h$ *= 1000003;
    h$ ^= (displayCardColumnSize == null) ? 0 : displayCardColumnSize.hashCode();
    h$ *= 1000003;
    h$ ^= (gridListColumns == null) ? 0 : gridListColumns.hashCode();
    return h$;
  }

  static final class Builder extends PreferenceSettingsUpdater.Builder {
    /**
     * Fields start null, so any property never set means "no change" in the built updater.
     */
    private ImmutableList<ColumnSort> sortDescriptor;
    private ImmutableList<String> displayedColumns;
    private ImmutableMap<String, Integer> columnSizes;
    private CollectionView.DisplayMode displayMode;
    private Integer displayCardColumnSize;
    private Integer gridListColumns;
    @Override
    public PreferenceSettingsUpdater.Builder sortDescriptor(ImmutableList<ColumnSort> sortDescriptor) {
      // Passing null is accepted and resets this property back to "no change".
      this.sortDescriptor = sortDescriptor;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater.Builder displayedColumns(ImmutableList<String> displayedColumns) {
      this.displayedColumns = displayedColumns;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater.Builder columnSizes(ImmutableMap<String, Integer> columnSizes) {
      // Even when set, these sizes are replaced with an empty map by apply if displayedColumns is
      // set to an empty list.
      this.columnSizes = columnSizes;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater.Builder displayMode(CollectionView.DisplayMode displayMode) {
      this.displayMode = displayMode;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater.Builder displayCardColumnSize(Integer displayCardColumnSize) {
      this.displayCardColumnSize = displayCardColumnSize;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater.Builder gridListColumns(Integer gridListColumns) {
      this.gridListColumns = gridListColumns;
      return this;
    }
    @Override
    public PreferenceSettingsUpdater build() {
      // Never throws; a builder with nothing set yields an updater whose apply changes no setting.
      return new AutoValue_PreferenceSettingsUpdater(
          this.sortDescriptor,
          this.displayedColumns,
          this.columnSizes,
          this.displayMode,
          this.displayCardColumnSize,
          this.gridListColumns);
    }
  }

}
