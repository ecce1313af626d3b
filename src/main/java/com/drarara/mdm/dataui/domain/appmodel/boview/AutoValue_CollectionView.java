/*
 * Holds an immutable description of how a collection of records is shown. It has a record-ID
 * source, an optional display-card source, optional table, list and grid-list settings, a default
 * display mode and a record-count setting. Objects are made through the nested Builder, which
 * starts either empty or pre-filled from an existing view by toBuilder. Its autoBuild checks that
 * the three required properties are present before calling the private constructor. The four
 * optional properties may stay null, and equals, hashCode and toString treat null as an ordinary
 * value, so a view without a table setting still compares and hashes consistently.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

import javax.annotation.Nullable;

final class AutoValue_CollectionView extends CollectionView {

  private final RecordIDValueSource recordIdValueSource;

  private final DisplayCardValueSource displayCardValueSource;

  private final TableInfo tableInfo;

  private final ListInfo listInfo;

  private final GridListInfo gridListInfo;

  private final CollectionView.DisplayMode defaultDisplayMode;

  private final CollectionView.DisplayRecordCount displayRecordCount;

  private AutoValue_CollectionView(
      RecordIDValueSource recordIdValueSource,
      @Nullable DisplayCardValueSource displayCardValueSource,
      @Nullable TableInfo tableInfo,
      @Nullable ListInfo listInfo,
      @Nullable GridListInfo gridListInfo,
      CollectionView.DisplayMode defaultDisplayMode,
      CollectionView.DisplayRecordCount displayRecordCount) {
    this.recordIdValueSource = recordIdValueSource;
    this.displayCardValueSource = displayCardValueSource;
    this.tableInfo = tableInfo;
    this.listInfo = listInfo;
    this.gridListInfo = gridListInfo;
    this.defaultDisplayMode = defaultDisplayMode;
    this.displayRecordCount = displayRecordCount;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Nullable
  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    // Returns null when no display-card source was set, so callers have to check before use.
    return displayCardValueSource;
  }

  @Nullable
  @Override
  public TableInfo getTableInfo() {
    return tableInfo;
  }

  @Nullable
  @Override
  public ListInfo getListInfo() {
    return listInfo;
  }

  @Nullable
  @Override
  public GridListInfo getGridListInfo() {
    return gridListInfo;
  }

  @Override
  public CollectionView.DisplayMode getDefaultDisplayMode() {
    return defaultDisplayMode;
  }

  @Override
  public CollectionView.DisplayRecordCount getDisplayRecordCount() {
    return displayRecordCount;
  }

  @Override
  public String toString() {
    return "CollectionView{"
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "displayCardValueSource=" + displayCardValueSource + ", "
        + "tableInfo=" + tableInfo + ", "
        + "listInfo=" + listInfo + ", "
        + "gridListInfo=" + gridListInfo + ", "
        + "defaultDisplayMode=" + defaultDisplayMode + ", "
        + "displayRecordCount=" + displayRecordCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionView) {
      CollectionView that = (CollectionView) o;
      // Required properties are compared directly and optional ones with a null check. Two views
      // that both lack, say, a list setting are equal, while one null and one present are not. Any
      // CollectionView subclass with matching getter values is equal.
      return this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && (this.displayCardValueSource == null ? that.getDisplayCardValueSource() == null : this.displayCardValueSource.equals(that.getDisplayCardValueSource()))
          && (this.tableInfo == null ? that.getTableInfo() == null : this.tableInfo.equals(that.getTableInfo()))
          && (this.listInfo == null ? that.getListInfo() == null : this.listInfo.equals(that.getListInfo()))
          && (this.gridListInfo == null ? that.getGridListInfo() == null : this.gridListInfo.equals(that.getGridListInfo()))
          && this.defaultDisplayMode.equals(that.getDefaultDisplayMode())
          && this.displayRecordCount.equals(that.getDisplayRecordCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in field order by multiplying by 1000003 and XORing its hash. An absent
    // optional property XORs in 0, leaving the value unchanged, but the next multiplication still
    // runs.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (displayCardValueSource == null) ? 0 : this.displayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (tableInfo == null) ? 0 : this.tableInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (listInfo == null) ? 0 : this.listInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (gridListInfo == null) ? 0 : this.gridListInfo.hashCode();
    h$ *= 1000003;
    h$ ^= this.defaultDisplayMode.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayRecordCount.hashCode();
    return h$;
  }

  @Override
  public CollectionView.Builder toBuilder() {
    // Returns a builder pre-filled with this view's values, so a caller can change one property
    // and rebuild. Because the source already passed autoBuild's checks, rebuilding without
    // changes succeeds.
    return new AutoValue_CollectionView.Builder(this);
  }

  static final class Builder extends CollectionView.Builder {
    private RecordIDValueSource recordIdValueSource;
    private DisplayCardValueSource displayCardValueSource;
    private TableInfo tableInfo;
    private ListInfo listInfo;
    private GridListInfo gridListInfo;
    private CollectionView.DisplayMode defaultDisplayMode;
    private CollectionView.DisplayRecordCount displayRecordCount;
    /**
     * Starts with every property null, so autoBuild fails until the three required setters have
     * been called.
     */
    Builder() {
    }
    private Builder(CollectionView source) {
      this.recordIdValueSource = source.getRecordIdValueSource();
      this.displayCardValueSource = source.getDisplayCardValueSource();
      this.tableInfo = source.getTableInfo();
      this.listInfo = source.getListInfo();
      this.gridListInfo = source.getGridListInfo();
      this.defaultDisplayMode = source.getDefaultDisplayMode();
      this.displayRecordCount = source.getDisplayRecordCount();
    }
    @Override
    public CollectionView.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public CollectionView.Builder displayCardValueSource(@Nullable DisplayCardValueSource displayCardValueSource) {
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public CollectionView.Builder tableInfo(@Nullable TableInfo tableInfo) {
      this.tableInfo = tableInfo;
      return this;
    }
    @Override
    public CollectionView.Builder listInfo(@Nullable ListInfo listInfo) {
      this.listInfo = listInfo;
      return this;
    }
    @Override
    public CollectionView.Builder gridListInfo(@Nullable GridListInfo gridListInfo) {
      this.gridListInfo = gridListInfo;
      return this;
    }
    @Override
    public CollectionView.Builder defaultDisplayMode(CollectionView.DisplayMode defaultDisplayMode) {
      if (defaultDisplayMode == null) {
        throw new NullPointerException("Null defaultDisplayMode");
      }
      this.defaultDisplayMode = defaultDisplayMode;
      return this;
    }
    @Override
    public CollectionView.Builder displayRecordCount(CollectionView.DisplayRecordCount displayRecordCount) {
      if (displayRecordCount == null) {
        throw new NullPointerException("Null displayRecordCount");
      }
      this.displayRecordCount = displayRecordCount;
      return this;
    }
    /**
     * Package-private, so only code in this package can call it directly. It reports every missing
     * required property at once: a builder given only the record-ID source fails with "Missing
     * required properties: defaultDisplayMode displayRecordCount".
     */
    @Override
    CollectionView autoBuild() {
      if (this.recordIdValueSource == null
          || this.defaultDisplayMode == null
          || this.displayRecordCount == null) {
        StringBuilder missing = new StringBuilder();
        if (this.recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (this.defaultDisplayMode == null) {
          missing.append(" defaultDisplayMode");
        }
        if (this.displayRecordCount == null) {
          missing.append(" displayRecordCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CollectionView(
          this.recordIdValueSource,
          this.displayCardValueSource,
          this.tableInfo,
          this.listInfo,
          this.gridListInfo,
          this.defaultDisplayMode,
          this.displayRecordCount);
    }
  }

}
