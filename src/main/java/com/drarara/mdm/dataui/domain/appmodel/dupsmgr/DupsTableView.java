/*
 * Immutable AutoValue layout of a duplicates manager table. It holds a required set of display
 * card value sources, one for each record kind, an optional label and a default width for the
 * display card column, and an ordered immutable list of columns. getTableColumn looks up a single
 * column by scanning that list.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import javax.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

/**
 * The table of a duplicates manager: a display card column, shown for master, golden and suggested
 * records, followed by the table columns.
 */
@AutoValue
public abstract class DupsTableView {

  public abstract DisplayCardValueSources getDisplayCardValueSources();
  @Nullable
  public abstract MessageKey getDisplayCardColumnLabelKey();
  public abstract int getDisplayCardColumnDefaultWidth();
  public abstract ImmutableList<DupsTableColumn> getTableColumns();

  public abstract Builder toBuilder();

  /** The table column of that name, or null. */
  @Nullable
  public DupsTableColumn getTableColumn(String name) {
    // Linear scan in column order, so if two columns share a name the first one wins; a name that
    // is missing, or null, yields null rather than an exception.
    return getTableColumns().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
  }

  public static Builder builder() {
    return new AutoValue_DupsTableView.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder displayCardValueSources(DisplayCardValueSources displayCardValueSources);
    public abstract Builder displayCardColumnLabelKey(@Nullable MessageKey displayCardColumnLabelKey);
    public abstract Builder displayCardColumnDefaultWidth(int displayCardColumnDefaultWidth);
    /**
     * AutoValue copies the iterable into an ImmutableList at this call, so later changes to the
     * passed collection do not reach the view, and a null element throws NullPointerException.
     */
    public abstract Builder tableColumns(Iterable<DupsTableColumn> tableColumns);
    public abstract DupsTableView build();
  }

  /**
   * The display card of each kind of record in the table.
   */
  @AutoValue
  public abstract static class DisplayCardValueSources {

    public abstract DisplayCardValueSource master();
    public abstract DisplayCardValueSource golden();
    public abstract DisplayCardValueSource suggestion();

    public static Builder builder() {
      return new AutoValue_DupsTableView_DisplayCardValueSources.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder master(DisplayCardValueSource master);
      public abstract Builder golden(DisplayCardValueSource golden);
      public abstract Builder suggestion(DisplayCardValueSource suggestion);
      public abstract DisplayCardValueSources build();
    }
  }
}
