/*
 * Holds one immutable table column: a name, a component config, a header label key, an optional
 * header colour and alignment, a default width and two flags for default visibility and
 * sortability. Values reach the constructor either directly or through the nested Builder, whose
 * autoBuild checks completeness before constructing an AutoValue_TableColumn. Because the three
 * primitive fields have no null to show they are unset, the Builder tracks them in a bit mask that
 * autoBuild checks alongside the null tests for the object fields. toBuilder starts a Builder from
 * an existing column with all values, and all mask bits, already set.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

abstract class $AutoValue_TableColumn extends TableColumn {

  private final String name;

  private final ComponentConfig componentConfig;

  private final MessageKey headerLabelKey;

  private final @Nullable String headerLabelColor;

  private final @Nullable String columnAlign;

  /**
   * No range check applies, so zero or negative widths are stored as given.
   */
  private final int defaultWidth;

  private final boolean visibleByDefault;

  private final boolean sortable;

  /**
   * Only name, componentConfig and headerLabelKey are null-checked, in that order; the two colour
   * and alignment strings may be null and the primitives cannot be.
   */
  $AutoValue_TableColumn(
      String name,
      ComponentConfig componentConfig,
      MessageKey headerLabelKey,
      @Nullable String headerLabelColor,
      @Nullable String columnAlign,
      int defaultWidth,
      boolean visibleByDefault,
      boolean sortable) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (componentConfig == null) {
      throw new NullPointerException("Null componentConfig");
    }
    this.componentConfig = componentConfig;
    if (headerLabelKey == null) {
      throw new NullPointerException("Null headerLabelKey");
    }
    this.headerLabelKey = headerLabelKey;
    this.headerLabelColor = headerLabelColor;
    this.columnAlign = columnAlign;
    this.defaultWidth = defaultWidth;
    this.visibleByDefault = visibleByDefault;
    this.sortable = sortable;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ComponentConfig getComponentConfig() {
    return componentConfig;
  }

  @Override
  public MessageKey getHeaderLabelKey() {
    return headerLabelKey;
  }

  @Override
  public @Nullable String getHeaderLabelColor() {
    return headerLabelColor;
  }

  @Override
  public @Nullable String getColumnAlign() {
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
  public boolean isSortable() {
    return sortable;
  }

  @Override
  public String toString() {
    return "TableColumn{"
        + "name=" + name + ", "
        + "componentConfig=" + componentConfig + ", "
        + "headerLabelKey=" + headerLabelKey + ", "
        + "headerLabelColor=" + headerLabelColor + ", "
        + "columnAlign=" + columnAlign + ", "
        + "defaultWidth=" + defaultWidth + ", "
        + "visibleByDefault=" + visibleByDefault + ", "
        + "sortable=" + sortable
        + "}";
  }

  /**
   * Object fields use equals, with null matching null for the two optional strings, while width
   * and both flags are compared with ==.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TableColumn) {
      TableColumn that = (TableColumn) o;
      return this.name.equals(that.getName())
          && this.componentConfig.equals(that.getComponentConfig())
          && this.headerLabelKey.equals(that.getHeaderLabelKey())
          && (this.headerLabelColor == null ? that.getHeaderLabelColor() == null : this.headerLabelColor.equals(that.getHeaderLabelColor()))
          && (this.columnAlign == null ? that.getColumnAlign() == null : this.columnAlign.equals(that.getColumnAlign()))
          && this.defaultWidth == that.getDefaultWidth()
          && this.visibleByDefault == that.isVisibleByDefault()
          && this.sortable == that.isSortable();
    }
    return false;
  }

  /**
   * Mixes fields in declaration order by multiplying by 1000003 and XORing; width goes in as its
   * raw int value, each flag as 1231 or 1237 and a null optional string as 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= componentConfig.hashCode();
    h$ *= 1000003;
    h$ ^= headerLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= (headerLabelColor == null) ? 0 : headerLabelColor.hashCode();
    h$ *= 1000003;
    h$ ^= (columnAlign == null) ? 0 : columnAlign.hashCode();
    h$ *= 1000003;
    h$ ^= defaultWidth;
    h$ *= 1000003;
    h$ ^= visibleByDefault ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sortable ? 1231 : 1237;
    return h$;
  }

  @Override
  TableColumn.Builder toBuilder() {
    return new $AutoValue_TableColumn.Builder(this);
  }

  /**
   * Object fields use null as unset; the three primitive fields rely on set$0 instead, since their
   * defaults of 0 and false are valid values.
   */
  static class Builder extends TableColumn.Builder {
    private String name;
    private ComponentConfig componentConfig;
    private MessageKey headerLabelKey;
    private String headerLabelColor;
    private String columnAlign;
    private int defaultWidth;
    private boolean visibleByDefault;
    private boolean sortable;
    /**
     * Bit mask of which primitives were set: 1 for defaultWidth, 2 for visibleByDefault, 4 for
     * sortable; all three set gives 7.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(TableColumn source) {
      this.name = source.getName();
      this.componentConfig = source.getComponentConfig();
      this.headerLabelKey = source.getHeaderLabelKey();
      this.headerLabelColor = source.getHeaderLabelColor();
      this.columnAlign = source.getColumnAlign();
      this.defaultWidth = source.getDefaultWidth();
      this.visibleByDefault = source.isVisibleByDefault();
      this.sortable = source.isSortable();
      // Marks all three primitives as set, so building straight from a copied source passes the
      // completeness check.
      set$0 = (byte) 7;
    }
    @Override
    public TableColumn.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public TableColumn.Builder componentConfig(ComponentConfig componentConfig) {
      if (componentConfig == null) {
        throw new NullPointerException("Null componentConfig");
      }
      this.componentConfig = componentConfig;
      return this;
    }
    @Override
    public TableColumn.Builder headerLabelKey(MessageKey headerLabelKey) {
      if (headerLabelKey == null) {
        throw new NullPointerException("Null headerLabelKey");
      }
      this.headerLabelKey = headerLabelKey;
      return this;
    }
    @Override
    public TableColumn.Builder headerLabelColor(@Nullable String headerLabelColor) {
      this.headerLabelColor = headerLabelColor;
      return this;
    }
    @Override
    public TableColumn.Builder columnAlign(@Nullable String columnAlign) {
      this.columnAlign = columnAlign;
      return this;
    }
    /**
     * Setting any primitive ORs its bit into set$0, so calling a setter twice keeps the bit set
     * and the later value wins.
     */
    @Override
    public TableColumn.Builder defaultWidth(int defaultWidth) {
      this.defaultWidth = defaultWidth;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TableColumn.Builder visibleByDefault(boolean visibleByDefault) {
      this.visibleByDefault = visibleByDefault;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TableColumn.Builder sortable(boolean sortable) {
      this.sortable = sortable;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    TableColumn autoBuild() {
      // Passes only when the mask equals 7 and none of the three required object fields is null.
      if (set$0 != 7
          || name == null
          || componentConfig == null
          || headerLabelKey == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (componentConfig == null) {
          missing.append(" componentConfig");
        }
        if (headerLabelKey == null) {
          missing.append(" headerLabelKey");
        }
        // Each primitive is reported missing when its bit is clear; if only defaultWidth and
        // sortable were set, set$0 is 1 | 4 = 5, 5 & 2 is 0, and the message ends with "
        // visibleByDefault".
        if ((set$0 & 1) == 0) {
          missing.append(" defaultWidth");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" visibleByDefault");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sortable");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TableColumn(
          this.name,
          this.componentConfig,
          this.headerLabelKey,
          this.headerLabelColor,
          this.columnAlign,
          this.defaultWidth,
          this.visibleByDefault,
          this.sortable);
    }
  }

}
