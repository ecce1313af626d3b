/*
 * Holds an immutable grid-list layout: text lines per tile, tile height as a string, column count
 * and text position. Values are assembled through the nested Builder, whose autoBuild verifies
 * that both ints and both references were supplied before it calls the private constructor.
 * Equality and hashing cover all four values.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_GridListInfo extends GridListInfo {

  /**
   * No range check happens anywhere, so zero or negative line and column counts are stored as
   * given.
   */
  private final int gridTileLines;

  private final String gridTileHeight;

  private final int columns;

  private final GridTextPosition textPosition;

  private AutoValue_GridListInfo(
      int gridTileLines,
      String gridTileHeight,
      int columns,
      GridTextPosition textPosition) {
    this.gridTileLines = gridTileLines;
    this.gridTileHeight = gridTileHeight;
    this.columns = columns;
    this.textPosition = textPosition;
  }

  @Override
  public int getGridTileLines() {
    return gridTileLines;
  }

  @Override
  public String getGridTileHeight() {
    return gridTileHeight;
  }

  @Override
  public int getColumns() {
    return columns;
  }

  @Override
  public GridTextPosition getTextPosition() {
    return textPosition;
  }

  @Override
  public String toString() {
    return "GridListInfo{"
        + "gridTileLines=" + gridTileLines + ", "
        + "gridTileHeight=" + gridTileHeight + ", "
        + "columns=" + columns + ", "
        + "textPosition=" + textPosition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GridListInfo) {
      GridListInfo that = (GridListInfo) o;
      // Compares through the other object's accessors, so any GridListInfo with the same four
      // values is equal; the string height is compared by content.
      return this.gridTileLines == that.getGridTileLines()
          && this.gridTileHeight.equals(that.getGridTileHeight())
          && this.columns == that.getColumns()
          && this.textPosition.equals(that.getTextPosition());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // An int property is XORed in as its own value. With h at 1000003 at this point, a
    // gridTileLines of 0 leaves h unchanged before the next multiply.
    h$ ^= gridTileLines;
    h$ *= 1000003;
    h$ ^= gridTileHeight.hashCode();
    h$ *= 1000003;
    h$ ^= columns;
    h$ *= 1000003;
    h$ ^= textPosition.hashCode();
    return h$;
  }

  static final class Builder extends GridListInfo.Builder {
    private int gridTileLines;
    private String gridTileHeight;
    private int columns;
    private GridTextPosition textPosition;
    /**
     * Bit 1 marks gridTileLines and bit 2 marks columns as set, because an int field defaults to 0
     * and the value alone could not show whether the setter ran.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public GridListInfo.Builder gridTileLines(int gridTileLines) {
      this.gridTileLines = gridTileLines;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public GridListInfo.Builder gridTileHeight(String gridTileHeight) {
      if (gridTileHeight == null) {
        throw new NullPointerException("Null gridTileHeight");
      }
      this.gridTileHeight = gridTileHeight;
      return this;
    }
    @Override
    public GridListInfo.Builder columns(int columns) {
      this.columns = columns;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public GridListInfo.Builder textPosition(GridTextPosition textPosition) {
      if (textPosition == null) {
        throw new NullPointerException("Null textPosition");
      }
      this.textPosition = textPosition;
      return this;
    }
    @Override
    GridListInfo autoBuild() {
      if (set$0 != 3
          || gridTileHeight == null
          || textPosition == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" gridTileLines");
        }
        if (gridTileHeight == null) {
          missing.append(" gridTileHeight");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" columns");
        }
        if (textPosition == null) {
          missing.append(" textPosition");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GridListInfo(
          gridTileLines,
          gridTileHeight,
          columns,
          textPosition);
    }
  }

}
