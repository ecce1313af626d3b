/*
 * Immutable grid-list display settings. New builders default to 1 tile line, "1:1" tile height,
 * "bottom" text position and 4 columns. build() rejects values out of range.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GridListInfo {
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder gridTileLines(int gridTileLines);
		public abstract Builder gridTileHeight(String gridTileHeight);
		public abstract Builder columns(int columns);
		public abstract Builder textPosition(String textPosition);

		abstract GridListInfo autoBuild();

		/**
		 * Only the two integers are checked; the height and text strings are accepted as given.
		 * Example: gridTileLines 3 or columns 0 throws IllegalStateException, while gridTileLines
		 * 0 with columns 1 passes.
		 */
		public GridListInfo build() {
			GridListInfo info = autoBuild();
			if ((info.getGridTileLines() < 0) || (info.getGridTileLines() > 2)) {
				throw new IllegalStateException("gridTileLines must be between 0 and 2 (inclusive)");
			}
			if (info.getColumns() < 1) {
				throw new IllegalStateException("columns must be > 0");
			}

			return info;
		}
	}

	public static Builder builder() {
		return new AutoValue_GridListInfo.Builder()
				.gridTileLines(1)
				.gridTileHeight("1:1")
				.textPosition("bottom")
				.columns(4);
	}

	public abstract int getGridTileLines();
	public abstract String getGridTileHeight();
	public abstract int getColumns();
	public abstract String getTextPosition();
}
