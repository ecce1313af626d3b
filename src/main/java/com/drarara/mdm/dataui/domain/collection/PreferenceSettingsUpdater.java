package com.drarara.mdm.dataui.domain.collection;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.userprefs.collection.PreferenceSettings;

import javax.annotation.Nullable;

/**
 * Container for {@link CollectionViewPreference} updates. If all fields are <code>null</code>, then
 * applying it is a no-op.<BR>
 * Otherwise, each non-null field replaces the corresponding preference setting.
 */
@AutoValue
public abstract class PreferenceSettingsUpdater {

  /**
   * Creates a new builder instance.
   *
   * @return the new builder instance
   */
  public static Builder builder() {
    return new AutoValue_PreferenceSettingsUpdater.Builder();
  }

  protected PreferenceSettingsUpdater() {
    // AutoValue
  }

  /**
   * The getters are package-private, so code outside this package acts on an updater only through
   * apply.
   */
  @Nullable
  abstract ImmutableList<ColumnSort> getSortDescriptor();

  @Nullable
  abstract ImmutableList<String> getDisplayedColumns();

  @Nullable
  abstract ImmutableMap<String, Integer> getColumnSizes();

  @Nullable
  abstract CollectionView.DisplayMode getDisplayMode();

  @Nullable
  abstract Integer getDisplayCardColumnSize();

  @Nullable
  abstract Integer getGridListColumns();

  /**
   * Applies the changes encapsulated in this object on the given user preference.
   * <BR>
   * Note that the given preference is mutated as a result of this operation.
   * 
   * @param preference the preference to apply to changes on.
   * @return the given preference, which has been mutated during this operation.
   */
  public CollectionViewPreference apply(final CollectionViewPreference preference) {
    // Fails with NullPointerException before any settings are read.
    Preconditions.checkNotNull(preference);

    // Works on a builder copy of the current settings, so every value not named in this updater is
    // carried over unchanged. The preference itself is only touched by setSettings below.
    PreferenceSettings.Builder settings = preference.getSettings().toBuilder();

    if (hasColumnSizes()) {
      settings.columnSizes(getColumnSizes());
    }

    // Order matters here: sizes are applied above, so an empty displayed-columns list wipes the
    // sizes even when this same updater also supplied columnSizes. For example,
    // displayedColumns=[] with columnSizes={a=100} ends with no sizes at all.
    if (hasDisplayedColumns()) {
      settings.displayedColumns(getDisplayedColumns());
      // We have to clean-up sizes if we clean-up columns
      if (getDisplayedColumns().isEmpty()) {
        settings.columnSizes(ImmutableMap.of());
      }
    }

    if (hasDisplayMode()) {
      settings.displayMode(getDisplayMode());
    }

    if (hasSortDescriptor()) {
      settings.sortDescriptor(getSortDescriptor());
    }

    if (hasDisplayCardColumnSize()) {
      settings.displayCardColumnSize(getDisplayCardColumnSize());
    }

    if (hasGridListColumns()) {
      settings.gridListColumns(getGridListColumns());
    }

    // This is the only mutation of the given preference. Its settings object is replaced as a
    // whole, not edited in place.
    preference.setSettings(settings.build());

    return preference;
  }

  /**
   * Null always means "not provided", so this updater can replace a setting but never clear one
   * back to null.
   */
  boolean hasDisplayCardColumnSize() {
    return getDisplayCardColumnSize() != null;
  }

  boolean hasGridListColumns() {
    return getGridListColumns() != null;
  }

  boolean hasSortDescriptor() {
    return getSortDescriptor() != null;
  }

  boolean hasDisplayedColumns() {
    return getDisplayedColumns() != null;
  }

  boolean hasColumnSizes() {
    return getColumnSizes() != null;
  }

  boolean hasDisplayMode() {
    return getDisplayMode() != null;
  }

  /**
   * Builder for {@link PreferenceSettingsUpdater} objects.
   * <p>
   * Not mandatory, default value for Iterable/Array fields is {@code null}.
   * </p>
   *
   * @see PreferenceSettingsUpdater
   */
  @AutoValue.Builder
  public static abstract class Builder {

    /**
     * Sets the new sort descriptor.
     * <P>
     * Optional, default is {@code null}.
     * </p>
     * 
     * @param sortDescriptor the new sort descriptor.
     * @return this builder
     */
    public abstract Builder sortDescriptor(ImmutableList<ColumnSort> sortDescriptor);

    public abstract Builder displayedColumns(ImmutableList<String> displayedColumns);

    /**
     * Sets the new column sizes.
     * <P>
     * Optional, default is {@code null}.
     * </p>
     * 
     * @param columnSizes the new column sizes.
     * @return this builder
     */
    public abstract Builder columnSizes(ImmutableMap<String, Integer> columnSizes);

    public abstract Builder displayMode(CollectionView.DisplayMode displayMode);

    public abstract Builder displayCardColumnSize(Integer displayCardColumnSize);

    public abstract Builder gridListColumns(Integer gridListColumns);

    /**
     * Constructs a {@link PreferenceSettingsUpdater} object from the current state of this builder.
     *
     * @return the new preference update
     */
    public abstract PreferenceSettingsUpdater build();
  }

}
