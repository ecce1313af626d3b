/*
 * Immutable AutoValue describing a grid layout: tile lines, tile height as text, column count and
 * where text sits on a tile.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GridListInfo {

  public abstract int getGridTileLines();
  public abstract String getGridTileHeight();
  public abstract int getColumns();
  public abstract GridTextPosition getTextPosition();

  public static Builder builder() {
    return new AutoValue_GridListInfo.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder gridTileLines(int gridTileLines);
    public abstract Builder gridTileHeight(String gridTileHeight);
    public abstract Builder columns(int columns);
    public abstract Builder textPosition(GridTextPosition textPosition);
    abstract GridListInfo autoBuild();

    /**
     * Delegates to the package-private generated autoBuild; no property is Nullable, so all four
     * must be set or it throws IllegalStateException.
     */
    public GridListInfo build() {
      return autoBuild();
    }
  }
}
