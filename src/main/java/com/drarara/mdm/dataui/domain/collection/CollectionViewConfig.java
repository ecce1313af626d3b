package com.drarara.mdm.dataui.domain.collection;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Describes the resolved configuration for a Collection
 * {@link com.drarara.mdm.dataui.domain.appmodel.boview.BOView BO View}, resulting of the merge of
 * the {@link CollectionView collection view definition} and the
 * {@link com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference user preference}.
 */
@AutoValue
public abstract class CollectionViewConfig {

  /**
   * Creates a new builder instance.
   * 
   * @return the new builder instance
   */
  public static Builder builder() {
    // Each call returns a fresh, empty builder; sortDescriptor, displayedColumns, displayMode and
    // columnSizes must all be set before build().
    return new AutoValue_CollectionViewConfig.Builder();
  }

  /**
   * Not for direct use; instances come from builder().
   */
  protected CollectionViewConfig() {
    // AutoValue
  }

  /**
   * @return the current sort descriptor
   */
  public abstract ImmutableList<ColumnSort> getSortDescriptor();

  /**
   * @return the displayed columns list
   */
  public abstract ImmutableList<String> getDisplayedColumns();

  /**
   * @return the current display mode
   */
  public abstract CollectionView.DisplayMode getDisplayMode();

  /**
   * @return the column sizes map
   */
  public abstract ImmutableMap<String, Integer> getColumnSizes();

  /**
   * Null when no value was given to the builder.
   */
  @Nullable
  public abstract Integer getDisplayCardColumnSize();

  /**
   * Null when no value was given to the builder.
   */
  @Nullable
  public abstract Integer getGridListColumns();

  /**
   * Builder for {@link CollectionViewConfig} objects.
   */
  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Sets the sort descriptor.
     * 
     * @param sortDescriptor the sort descriptor.
     * @return this builder
     */
    public abstract Builder sortDescriptor(ImmutableList<ColumnSort> sortDescriptor);

    /**
     * Sets the sort descriptor.
     * 
     * @param sortDescriptor the sort descriptor.
     * @return this builder
     */
    public Builder sortDescriptor(final Iterable<ColumnSort> sortDescriptor) {
      // Copies into an immutable list, so later changes to the caller's collection never reach the
      // config; Guava rejects null elements with NullPointerException.
      return sortDescriptor(ImmutableList.copyOf(sortDescriptor));
    }

    /**
     * Sets the sort descriptor.
     * 
     * @param sortDescriptor the sort descriptor.
     * @return this builder
     */
    public Builder sortDescriptor(final ColumnSort... sortDescriptor) {
      // Called with no arguments this sets an empty list, which is allowed; only null is refused.
      return sortDescriptor(ImmutableList.copyOf(sortDescriptor));
    }

    /**
     * Sets the displayed columns.
     * 
     * @param displayedColumns the displayed columns.
     * @return this builder
     */
    public abstract Builder displayedColumns(ImmutableList<String> displayedColumns);

    /**
     * Sets the displayed columns.
     * 
     * @param columns the displayed columns.
     * @return this builder
     */
    public Builder displayedColumns(final Iterable<String> columns) {
      return displayedColumns(ImmutableList.copyOf(columns));
    }

    /**
     * Sets the displayed columns.
     * 
     * @param columns the displayed columns.
     * @return this builder
     */
    public Builder displayedColumns(final String... columns) {
      return displayedColumns(ImmutableList.copyOf(columns));
    }

    /**
     * Sets the display mode.
     * 
     * @param displayMode the display mode.
     * @return this builder
     */
    public abstract Builder displayMode(CollectionView.DisplayMode displayMode);

    /**
     * Sets the column sizes.
     * 
     * @param columnSizes the column sizes.
     * @return this builder
     */
    public abstract Builder columnSizes(ImmutableMap<String, Integer> columnSizes);

    /**
     * Sets the column sizes.
     * 
     * @param sizes the column sizes.
     * @return this builder
     */
    public Builder columnSizes(final Map<String, Integer> sizes) {
      // Copies into an immutable map that keeps the source iteration order; Guava rejects null
      // keys or values with NullPointerException.
      return columnSizes(ImmutableMap.copyOf(sizes));
    }

    public abstract Builder displayCardColumnSize(@Nullable Integer displayCardColumnSize);

    public abstract Builder gridListColumns(@Nullable Integer gridListColumns);

    /**
     * Constructs a {@link CollectionViewConfig} object from the current state of this builder.
     * 
     * @return the new collection view config.
     */
    public abstract CollectionViewConfig build();
  }
}
