/*
 * Holds an immutable table-display configuration for an entity in nine final fields. Only the
 * nested Builder's autoBuild calls the private constructor, and the values are read back through
 * overriding getters and compared by value in equals and hashCode. The Builder collects values
 * through chained setters, or starts from an existing instance via toBuilder. It tracks the four
 * primitive properties in a bitmask, because a default of zero or false can't show whether a
 * setter ran. autoBuild refuses to construct anything until every required property is present.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Optional;

import javax.annotation.Nullable;

final class AutoValue_TableInfo extends TableInfo {

  /**
   * Required: null is refused by both the setter and autoBuild, so equals and hashCode dereference
   * it without a null test.
   */
  private final EntityName entityName;

  /**
   * Never null, because the builder rejects null and defaults it to Optional.empty() when unset;
   * equals and hashCode therefore call it directly.
   */
  private final Optional<String> collectionName;

  private final int tableRowLines;

  private final ImmutableList<TableColumn> tableColumns;

  /**
   * May be null. autoBuild doesn't require it, and equals and hashCode handle the null case
   * explicitly.
   */
  @Nullable
  private final MessageKey displayCardColumnLabelKey;

  private final int displayCardColumnDefaultWidth;

  private final boolean showDisplayCardAvatar;

  @Nullable
  private final AtomicValueSource rowBackgroundColorValueSource;

  private final boolean allowCustomSort;

  /**
   * The constructor is private and performs no checks of its own, so autoBuild is the only path in
   * and it relies on the builder having already validated the required values.
   */
  private AutoValue_TableInfo(
      EntityName entityName,
      Optional<String> collectionName,
      int tableRowLines,
      ImmutableList<TableColumn> tableColumns,
      @Nullable MessageKey displayCardColumnLabelKey,
      int displayCardColumnDefaultWidth,
      boolean showDisplayCardAvatar,
      @Nullable AtomicValueSource rowBackgroundColorValueSource,
      boolean allowCustomSort) {
    this.entityName = entityName;
    this.collectionName = collectionName;
    this.tableRowLines = tableRowLines;
    this.tableColumns = tableColumns;
    this.displayCardColumnLabelKey = displayCardColumnLabelKey;
    this.displayCardColumnDefaultWidth = displayCardColumnDefaultWidth;
    this.showDisplayCardAvatar = showDisplayCardAvatar;
    this.rowBackgroundColorValueSource = rowBackgroundColorValueSource;
    this.allowCustomSort = allowCustomSort;
  }

  @Override
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public Optional<String> getCollectionName() {
    return collectionName;
  }

  @Override
  public int getTableRowLines() {
    return tableRowLines;
  }

  @Override
  public ImmutableList<TableColumn> getTableColumns() {
    return tableColumns;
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
  public boolean getShowDisplayCardAvatar() {
    return showDisplayCardAvatar;
  }

  @Nullable
  @Override
  public AtomicValueSource getRowBackgroundColorValueSource() {
    return rowBackgroundColorValueSource;
  }

  @Override
  public boolean getAllowCustomSort() {
    return allowCustomSort;
  }

  @Override
  public String toString() {
    return "TableInfo{"
        + "entityName=" + entityName + ", "
        + "collectionName=" + collectionName + ", "
        + "tableRowLines=" + tableRowLines + ", "
        + "tableColumns=" + tableColumns + ", "
        + "displayCardColumnLabelKey=" + displayCardColumnLabelKey + ", "
        + "displayCardColumnDefaultWidth=" + displayCardColumnDefaultWidth + ", "
        + "showDisplayCardAvatar=" + showDisplayCardAvatar + ", "
        + "rowBackgroundColorValueSource=" + rowBackgroundColorValueSource + ", "
        + "allowCustomSort=" + allowCustomSort
        + "}";
  }

  /**
   * Accepts any TableInfo, not only this class, and reads the other side through its getters.
   * Primitives are compared with ==, and the two nullable fields use a null-safe test where both
   * null counts as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TableInfo) {
      TableInfo that = (TableInfo) o;
      return this.entityName.equals(that.getEntityName())
          && this.collectionName.equals(that.getCollectionName())
          && this.tableRowLines == that.getTableRowLines()
          && this.tableColumns.equals(that.getTableColumns())
          && (this.displayCardColumnLabelKey == null ? that.getDisplayCardColumnLabelKey() == null : this.displayCardColumnLabelKey.equals(that.getDisplayCardColumnLabelKey()))
          && this.displayCardColumnDefaultWidth == that.getDisplayCardColumnDefaultWidth()
          && this.showDisplayCardAvatar == that.getShowDisplayCardAvatar()
          && (this.rowBackgroundColorValueSource == null ? that.getRowBackgroundColorValueSource() == null : this.rowBackgroundColorValueSource.equals(that.getRowBackgroundColorValueSource()))
          && this.allowCustomSort == that.getAllowCustomSort();
    }
    return false;
  }

  /**
   * Folds each field in declaration order by multiplying the running value by 1000003 and then
   * XOR-ing in the field's hash, so field order matters. Booleans contribute 1231 for true and
   * 1237 for false, matching Boolean.hashCode, and null fields contribute 0, which keeps the
   * result consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= collectionName.hashCode();
    h$ *= 1000003;
    // The int is XORed in unchanged; for example, 3 row lines flips the two lowest bits of the
    // running value.
    h$ ^= tableRowLines;
    h$ *= 1000003;
    h$ ^= tableColumns.hashCode();
    h$ *= 1000003;
    h$ ^= (displayCardColumnLabelKey == null) ? 0 : displayCardColumnLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= displayCardColumnDefaultWidth;
    h$ *= 1000003;
    h$ ^= showDisplayCardAvatar ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (rowBackgroundColorValueSource == null) ? 0 : rowBackgroundColorValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= allowCustomSort ? 1231 : 1237;
    return h$;
  }

  /**
   * Returns a builder pre-filled from this instance, so a caller can change a few properties and
   * build a modified copy while this instance stays unchanged.
   */
  @Override
  public TableInfo.Builder toBuilder() {
    return new AutoValue_TableInfo.Builder(this);
  }

  static final class Builder extends TableInfo.Builder {
    private EntityName entityName;
    /**
     * Given a default so collectionName is optional; autoBuild never checks it.
     */
    private Optional<String> collectionName = Optional.empty();
    private int tableRowLines;
    private ImmutableList<TableColumn> tableColumns;
    private MessageKey displayCardColumnLabelKey;
    private int displayCardColumnDefaultWidth;
    private boolean showDisplayCardAvatar;
    private AtomicValueSource rowBackgroundColorValueSource;
    private boolean allowCustomSort;
    /**
     * Bitmask recording which primitive setters ran: 1 is tableRowLines, 2 is
     * displayCardColumnDefaultWidth, 4 is showDisplayCardAvatar and 8 is allowCustomSort, so 15
     * means all four were set. A mask is needed because primitive fields can't be null to signal
     * absence.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Reached only through toBuilder, which passes an already built instance.
     */
    private Builder(TableInfo source) {
      this.entityName = source.getEntityName();
      this.collectionName = source.getCollectionName();
      this.tableRowLines = source.getTableRowLines();
      this.tableColumns = source.getTableColumns();
      this.displayCardColumnLabelKey = source.getDisplayCardColumnLabelKey();
      this.displayCardColumnDefaultWidth = source.getDisplayCardColumnDefaultWidth();
      this.showDisplayCardAvatar = source.getShowDisplayCardAvatar();
      this.rowBackgroundColorValueSource = source.getRowBackgroundColorValueSource();
      this.allowCustomSort = source.getAllowCustomSort();
      // A copied source already carries every primitive value, so all four bits are marked at
      // once.
      set$0 = (byte) 15;
    }
    @Override
    public TableInfo.Builder entityName(EntityName entityName) {
      // A null argument fails immediately with NullPointerException, whereas leaving the property
      // unset fails later in autoBuild.
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public TableInfo.Builder collectionName(Optional<String> collectionName) {
      if (collectionName == null) {
        throw new NullPointerException("Null collectionName");
      }
      this.collectionName = collectionName;
      return this;
    }
    @Override
    public TableInfo.Builder tableRowLines(int tableRowLines) {
      this.tableRowLines = tableRowLines;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TableInfo.Builder tableColumns(Iterable<TableColumn> tableColumns) {
      // The values are copied into an ImmutableList, so later changes to the caller's iterable
      // don't reach the built value. Guava's copyOf throws NullPointerException for a null
      // iterable or a null element.
      this.tableColumns = ImmutableList.copyOf(tableColumns);
      return this;
    }
    @Override
    public TableInfo.Builder displayCardColumnLabelKey(@Nullable MessageKey displayCardColumnLabelKey) {
      this.displayCardColumnLabelKey = displayCardColumnLabelKey;
      return this;
    }
    @Override
    public TableInfo.Builder displayCardColumnDefaultWidth(int displayCardColumnDefaultWidth) {
      this.displayCardColumnDefaultWidth = displayCardColumnDefaultWidth;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TableInfo.Builder showDisplayCardAvatar(boolean showDisplayCardAvatar) {
      this.showDisplayCardAvatar = showDisplayCardAvatar;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TableInfo.Builder rowBackgroundColorValueSource(@Nullable AtomicValueSource rowBackgroundColorValueSource) {
      this.rowBackgroundColorValueSource = rowBackgroundColorValueSource;
      return this;
    }
    @Override
    public TableInfo.Builder allowCustomSort(boolean allowCustomSort) {
      this.allowCustomSort = allowCustomSort;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    TableInfo autoBuild() {
      // A single combined test keeps the successful path short; only on failure does the code work
      // out which properties are absent.
      if (set$0 != (byte) 15
          || entityName == null
          || tableColumns == null) {
        // Lists every missing property in declaration order, each preceded by a space. For
        // example, if only entityName, tableColumns and tableRowLines were set, set$0 is 1 and the
        // message reads "Missing required properties: displayCardColumnDefaultWidth
        // showDisplayCardAvatar allowCustomSort".
        StringBuilder missing = new StringBuilder();
        if (entityName == null) {
          missing.append(" entityName");
        }
        // A zero result for (set$0 & 1) means tableRowLines was never called; the bit tests below
        // follow the same pattern with 2, 4 and 8.
        if ((set$0 & 1) == 0) {
          missing.append(" tableRowLines");
        }
        if (tableColumns == null) {
          missing.append(" tableColumns");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" displayCardColumnDefaultWidth");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" showDisplayCardAvatar");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" allowCustomSort");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TableInfo(
          entityName,
          collectionName,
          tableRowLines,
          tableColumns,
          displayCardColumnLabelKey,
          displayCardColumnDefaultWidth,
          showDisplayCardAvatar,
          rowBackgroundColorValueSource,
          allowCustomSort);
    }
  }

}
