/*
 * Holds one duplicates-table column's settings: name, header label key, optional header colour and
 * alignment, default width, three flags and component configs. Instances come only from the nested
 * Builder, because the constructor is private. The Builder null-checks reference setters and
 * tracks the four primitive properties in a bitmask, so build() can reject any required property
 * left unset. toBuilder copies an instance back into a Builder for making changed copies. equals
 * and hashCode use all nine properties, and treat the two nullable strings as equal when both are
 * null.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_DupsTableColumn extends DupsTableColumn {

  private final String name;

  private final MessageKey headerLabelKey;

  @Nullable
  private final String headerLabelColor;

  @Nullable
  private final String columnAlign;

  private final int defaultWidth;

  private final boolean visibleByDefault;

  private final boolean builtInColumn;

  private final boolean sortable;

  private final DupsTableColumn.ComponentConfigs componentConfigs;

  /**
   * No checks here: name, headerLabelKey and componentConfigs are non-null only because
   * Builder.build() refuses to call this with them null.
   */
  private AutoValue_DupsTableColumn(
      String name,
      MessageKey headerLabelKey,
      @Nullable String headerLabelColor,
      @Nullable String columnAlign,
      int defaultWidth,
      boolean visibleByDefault,
      boolean builtInColumn,
      boolean sortable,
      DupsTableColumn.ComponentConfigs componentConfigs) {
    this.name = name;
    this.headerLabelKey = headerLabelKey;
    this.headerLabelColor = headerLabelColor;
    this.columnAlign = columnAlign;
    this.defaultWidth = defaultWidth;
    this.visibleByDefault = visibleByDefault;
    this.builtInColumn = builtInColumn;
    this.sortable = sortable;
    this.componentConfigs = componentConfigs;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getHeaderLabelKey() {
    return headerLabelKey;
  }

  @Nullable
  @Override
  public String getHeaderLabelColor() {
    return headerLabelColor;
  }

  @Nullable
  @Override
  public String getColumnAlign() {
    return columnAlign;
  }

  @Override
  public int getDefaultWidth() {
    return defaultWidth;
  }

  @Override
  public boolean isVisibleByDefault() {
    return visibleByDefault;
  }

  @Override
  public boolean isBuiltInColumn() {
    return builtInColumn;
  }

  @Override
  public boolean isSortable() {
    return sortable;
  }

  @Override
  public DupsTableColumn.ComponentConfigs getComponentConfigs() {
    return componentConfigs;
  }

  @Override
  public String toString() {
    return "DupsTableColumn{"
        + "name=" + name + ", "
        + "headerLabelKey=" + headerLabelKey + ", "
        + "headerLabelColor=" + headerLabelColor + ", "
        + "columnAlign=" + columnAlign + ", "
        + "defaultWidth=" + defaultWidth + ", "
        + "visibleByDefault=" + visibleByDefault + ", "
        + "builtInColumn=" + builtInColumn + ", "
        + "sortable=" + sortable + ", "
        + "componentConfigs=" + componentConfigs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DupsTableColumn implementation and reads the other side through its getters, so
    // two implementations with equal values compare equal.
    if (o instanceof DupsTableColumn) {
      DupsTableColumn that = (DupsTableColumn) o;
      // name, headerLabelKey and componentConfigs are dereferenced without null guards because
      // build() never stores null in them; the two nullable strings get explicit null handling.
      return (this.name.equals(that.getName()))
           && (this.headerLabelKey.equals(that.getHeaderLabelKey()))
           && ((this.headerLabelColor == null) ? (that.getHeaderLabelColor() == null) : this.headerLabelColor.equals(that.getHeaderLabelColor()))
           && ((this.columnAlign == null) ? (that.getColumnAlign() == null) : this.columnAlign.equals(that.getColumnAlign()))
           && (this.defaultWidth == that.getDefaultWidth())
           && (this.visibleByDefault == that.isVisibleByDefault())
           && (this.builtInColumn == that.isBuiltInColumn())
           && (this.sortable == that.isSortable())
           && (this.componentConfigs.equals(that.getComponentConfigs()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property in turn multiplies the running value by 1000003 and XORs in its hash, in the
    // same order equals uses; e.g. the first step gives 1 * 1000003 = 1000003, which is then XORed
    // with name.hashCode(). Overflow just wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= headerLabelKey.hashCode();
    h$ *= 1000003;
    // A null colour contributes 0, so two columns that both lack a colour hash alike, matching
    // equals.
    h$ ^= (headerLabelColor == null) ? 0 : headerLabelColor.hashCode();
    h$ *= 1000003;
    h$ ^= (columnAlign == null) ? 0 : columnAlign.hashCode();
    h$ *= 1000003;
    h$ ^= defaultWidth;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= visibleByDefault ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= builtInColumn ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sortable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= componentConfigs.hashCode();
    return h$;
  }

  @Override
  public DupsTableColumn.Builder toBuilder() {
    // The copy constructor marks every primitive as set, so build() on the result succeeds unless
    // a setter is later given invalid input.
    return new AutoValue_DupsTableColumn.Builder(this);
  }

  static final class Builder extends DupsTableColumn.Builder {
    private String name;
    private MessageKey headerLabelKey;
    private String headerLabelColor;
    private String columnAlign;
    private int defaultWidth;
    private boolean visibleByDefault;
    private boolean builtInColumn;
    private boolean sortable;
    private DupsTableColumn.ComponentConfigs componentConfigs;
    /**
     * Bit 1 is defaultWidth, 2 is visibleByDefault, 4 is builtInColumn and 8 is sortable.
     * Primitives have no null to mark "unset", so these bits record which setters were called.
     */
    private byte setFields;

    Builder() {
    }

    private Builder(DupsTableColumn source) {
      this.name = source.getName();
      this.headerLabelKey = source.getHeaderLabelKey();
      this.headerLabelColor = source.getHeaderLabelColor();
      this.columnAlign = source.getColumnAlign();
      this.defaultWidth = source.getDefaultWidth();
      this.visibleByDefault = source.isVisibleByDefault();
      this.builtInColumn = source.isBuiltInColumn();
      this.sortable = source.isSortable();
      this.componentConfigs = source.getComponentConfigs();
      // 15 is 1|2|4|8: all four primitive bits, since the source already holds values for them.
      this.setFields = (byte) 15;
    }

    @Override
    public DupsTableColumn.Builder name(String name) {
      // Rejects null here, so a null name at build time can only mean the setter was never called.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DupsTableColumn.Builder headerLabelKey(MessageKey headerLabelKey) {
      if (headerLabelKey == null) {
        throw new NullPointerException("Null headerLabelKey");
      }
      this.headerLabelKey = headerLabelKey;
      return this;
    }

    /**
     * Optional: no null check and no bitmask bit, so build() never reports a missing colour or
     * alignment.
     */
    @Override
    public DupsTableColumn.Builder headerLabelColor(@Nullable String headerLabelColor) {
      this.headerLabelColor = headerLabelColor;
      return this;
    }

    @Override
    public DupsTableColumn.Builder columnAlign(@Nullable String columnAlign) {
      this.columnAlign = columnAlign;
      return this;
    }

    @Override
    public DupsTableColumn.Builder defaultWidth(int defaultWidth) {
      this.defaultWidth = defaultWidth;
      // ORing keeps the bit if the setter is called again; the last value wins.
      this.setFields |= (byte) 1;
      return this;
    }

    @Override
    public DupsTableColumn.Builder visibleByDefault(boolean visibleByDefault) {
      this.visibleByDefault = visibleByDefault;
      this.setFields |= (byte) 2;
      return this;
    }

    @Override
    public DupsTableColumn.Builder builtInColumn(boolean builtInColumn) {
      this.builtInColumn = builtInColumn;
      this.setFields |= (byte) 4;
      return this;
    }

    @Override
    public DupsTableColumn.Builder sortable(boolean sortable) {
      this.sortable = sortable;
      this.setFields |= (byte) 8;
      return this;
    }

    @Override
    public DupsTableColumn.Builder componentConfigs(DupsTableColumn.ComponentConfigs componentConfigs) {
      if (componentConfigs == null) {
        throw new NullPointerException("Null componentConfigs");
      }
      this.componentConfigs = componentConfigs;
      return this;
    }

    @Override
    public DupsTableColumn build() {
      // Fast path: proceeds only if all four bits are set and the three required references are
      // non-null. Otherwise it collects every missing name so that one exception lists them all.
      // Example: with only name, headerLabelKey, componentConfigs and defaultWidth set, setFields
      // is 1 and the message is "Missing required properties: visibleByDefault builtInColumn
      // sortable".
      if (this.setFields != (byte) 15
          || this.name == null
          || this.headerLabelKey == null
          || this.componentConfigs == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.headerLabelKey == null) {
          missing.append(" headerLabelKey");
        }
        if ((this.setFields & (byte) 1) == 0) {
          missing.append(" defaultWidth");
        }
        if ((this.setFields & (byte) 2) == 0) {
          missing.append(" visibleByDefault");
        }
        if ((this.setFields & (byte) 4) == 0) {
          missing.append(" builtInColumn");
        }
        if ((this.setFields & (byte) 8) == 0) {
          missing.append(" sortable");
        }
        if (this.componentConfigs == null) {
          missing.append(" componentConfigs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Values are copied into final fields, so later setter calls on this Builder do not affect a
      // column already built.
      return new AutoValue_DupsTableColumn(
          this.name,
          this.headerLabelKey,
          this.headerLabelColor,
          this.columnAlign,
          this.defaultWidth,
          this.visibleByDefault,
          this.builtInColumn,
          this.sortable,
          this.componentConfigs);
    }
  }

}
