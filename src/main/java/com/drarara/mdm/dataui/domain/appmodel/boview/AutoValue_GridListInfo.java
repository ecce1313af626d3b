/*
 * Holds immutable grid list layout settings: lines per tile, tile height as a string, a column
 * count and a text position. Two of these are primitive ints, which cannot be null, so the Builder
 * records in a bit mask which of them were set. autoBuild checks that mask together with null
 * checks on the two strings, and rejects a builder that is missing any of the four.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

final class AutoValue_GridListInfo extends GridListInfo {

  private final int gridTileLines;

  private final String gridTileHeight;

  private final int columns;

  private final String textPosition;

  private AutoValue_GridListInfo(
      int gridTileLines,
      String gridTileHeight,
      int columns,
      String textPosition) {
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
  public String getTextPosition() {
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
      // The ints are compared with == and the strings with equals; none of the four may be null.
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
    // An int property is XORed in directly as its own hash value.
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
    private String textPosition;
    /**
     * Bit 1 marks gridTileLines as set and bit 2 marks columns; the value 3 means both are set.
     */
    private byte set$0;
    @Override
    public GridListInfo.Builder gridTileLines(int gridTileLines) {
      this.gridTileLines = gridTileLines;
      // The bit is set even for 0, so an explicit zero counts as supplied, whereas the field's
      // default 0 alone could not be told apart.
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
    public GridListInfo.Builder textPosition(String textPosition) {
      if (textPosition == null) {
        throw new NullPointerException("Null textPosition");
      }
      this.textPosition = textPosition;
      return this;
    }
    @Override
    GridListInfo autoBuild() {
      // If only gridTileLines was called, set$0 is 1. Since 1 != 3 the check fails, (1 & 2) == 0,
      // and columns is listed as missing along with any unset strings.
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
          this.gridTileLines,
          this.gridTileHeight,
          this.columns,
          this.textPosition);
    }
  }

}
