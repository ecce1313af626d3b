/*
 * Holds the settings for a duplicates table view as one immutable value: the display card's value
 * sources, its optional label key and default width, and the ordered list of table columns. The
 * Builder gathers the values and build checks that the sources, the width and the column list were
 * all supplied before calling the private constructor. toBuilder reverses this by loading a
 * builder with the current values. equals and hashCode cover all four properties, and the column
 * list compares in order.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * displayCardValueSources and tableColumns are always non-null once built. The label key may be
 * null.
 */
final class AutoValue_DupsTableView extends DupsTableView {

  private final DupsTableView.DisplayCardValueSources displayCardValueSources;

  @Nullable
  private final MessageKey displayCardColumnLabelKey;

  private final int displayCardColumnDefaultWidth;

  /**
   * As an ImmutableList, the list can be returned by getTableColumns as is, because callers cannot
   * add or remove columns through it.
   */
  private final ImmutableList<DupsTableColumn> tableColumns;

  private AutoValue_DupsTableView(
      DupsTableView.DisplayCardValueSources displayCardValueSources,
      @Nullable MessageKey displayCardColumnLabelKey,
      int displayCardColumnDefaultWidth,
      ImmutableList<DupsTableColumn> tableColumns) {
    this.displayCardValueSources = displayCardValueSources;
    this.displayCardColumnLabelKey = displayCardColumnLabelKey;
    this.displayCardColumnDefaultWidth = displayCardColumnDefaultWidth;
    this.tableColumns = tableColumns;
  }

  @Override
  public DupsTableView.DisplayCardValueSources getDisplayCardValueSources() {
    return displayCardValueSources;
  }

  @Nullable
  @Override
  public MessageKey getDisplayCardColumnLabelKey() {
    return displayCardColumnLabelKey;
  }

  @Override
  public int getDisplayCardColumnDefaultWidth() {
    return displayCardColumnDefaultWidth;
  }

  @Override
  public ImmutableList<DupsTableColumn> getTableColumns() {
    return tableColumns;
  }

  @Override
  public String toString() {
    return "DupsTableView{"
        + "displayCardValueSources=" + displayCardValueSources + ", "
        + "displayCardColumnLabelKey=" + displayCardColumnLabelKey + ", "
        + "displayCardColumnDefaultWidth=" + displayCardColumnDefaultWidth + ", "
        + "tableColumns=" + tableColumns
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsTableView) {
      DupsTableView that = (DupsTableView) o;
      // The sources and the column list are used without null checks because build refuses a view
      // that lacks either. List equality depends on order, so the same columns arranged
      // differently make two views unequal.
      return (this.displayCardValueSources.equals(that.getDisplayCardValueSources()))
           && ((this.displayCardColumnLabelKey == null) ? (that.getDisplayCardColumnLabelKey() == null) : this.displayCardColumnLabelKey.equals(that.getDisplayCardColumnLabelKey()))
           && (this.displayCardColumnDefaultWidth == that.getDisplayCardColumnDefaultWidth())
           && (this.tableColumns.equals(that.getTableColumns()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= displayCardValueSources.hashCode();
    h$ *= 1000003;
    h$ ^= (displayCardColumnLabelKey == null) ? 0 : displayCardColumnLabelKey.hashCode();
    h$ *= 1000003;
    // The width goes in as its raw int value, so a width of 200 XORs 200 into the running hash.
    h$ ^= displayCardColumnDefaultWidth;
    h$ *= 1000003;
    // The list's hash follows the List contract, so it depends on both the column order and each
    // DupsTableColumn's own hashCode.
    h$ ^= tableColumns.hashCode();
    return h$;
  }

  @Override
  public DupsTableView.Builder toBuilder() {
    return new AutoValue_DupsTableView.Builder(this);
  }

  static final class Builder extends DupsTableView.Builder {
    private DupsTableView.DisplayCardValueSources displayCardValueSources;
    private MessageKey displayCardColumnLabelKey;
    private int displayCardColumnDefaultWidth;
    private ImmutableList<DupsTableColumn> tableColumns;
    /**
     * Only displayCardColumnDefaultWidth is primitive, so the single bit 1 tracks whether it was
     * set.
     */
    private byte setFields;

    Builder() {
    }

    private Builder(DupsTableView source) {
      this.displayCardValueSources = source.getDisplayCardValueSources();
      this.displayCardColumnLabelKey = source.getDisplayCardColumnLabelKey();
      this.displayCardColumnDefaultWidth = source.getDisplayCardColumnDefaultWidth();
      // The source's list is already immutable, so it is reused without another copy.
      this.tableColumns = source.getTableColumns();
      // A builder copied from an existing view starts with the width already marked as set.
      this.setFields = (byte) 1;
    }

    @Override
    public DupsTableView.Builder displayCardValueSources(DupsTableView.DisplayCardValueSources displayCardValueSources) {
      if (displayCardValueSources == null) {
        throw new NullPointerException("Null displayCardValueSources");
      }
      this.displayCardValueSources = displayCardValueSources;
      return this;
    }

    @Override
    public DupsTableView.Builder displayCardColumnLabelKey(@Nullable MessageKey displayCardColumnLabelKey) {
      // Null is accepted and clears a label key set earlier, since this property is optional.
      this.displayCardColumnLabelKey = displayCardColumnLabelKey;
      return this;
    }

    @Override
    public DupsTableView.Builder displayCardColumnDefaultWidth(int displayCardColumnDefaultWidth) {
      // The flag bit, not the value, records that the width was set, so a width of 0 still counts
      // as supplied.
      this.displayCardColumnDefaultWidth = displayCardColumnDefaultWidth;
      this.setFields |= (byte) 1;
      return this;
    }

    @Override
    public DupsTableView.Builder tableColumns(Iterable<DupsTableColumn> tableColumns) {
      // The columns are copied, so later changes to the caller's collection do not reach the view.
      // ImmutableList.copyOf throws NullPointerException for a null iterable or a null element.
      this.tableColumns = ImmutableList.copyOf(tableColumns);
      return this;
    }

    @Override
    public DupsTableView build() {
      // An empty column list passes this check. Only a list that was never supplied is reported as
      // missing.
      if (this.setFields != (byte) 1
          || this.displayCardValueSources == null
          || this.tableColumns == null) {
        // For a builder given only the value sources, the message reads "Missing required
        // properties: displayCardColumnDefaultWidth tableColumns".
        StringBuilder missing = new StringBuilder();
        if (this.displayCardValueSources == null) {
          missing.append(" displayCardValueSources");
        }
        if ((this.setFields & (byte) 1) == 0) {
          missing.append(" displayCardColumnDefaultWidth");
        }
        if (this.tableColumns == null) {
          missing.append(" tableColumns");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The label key may still be null at this point, which equals and hashCode handle.
      return new AutoValue_DupsTableView(
          this.displayCardValueSources,
          this.displayCardColumnLabelKey,
          this.displayCardColumnDefaultWidth,
          this.tableColumns);
    }
  }

}
