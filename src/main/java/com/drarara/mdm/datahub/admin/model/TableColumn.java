/*
 * Adds table display settings to a field: alignment, an optional default width, an optional label
 * color and initial visibility. Width and color stay null until set, alignment defaults to LEFT
 * and the column is shown by default.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Column of a table
 */
public class TableColumn extends AbstractField {
	protected TextAlign columnAlign = TextAlign.LEFT;
	/**
	 * Null means no width is set; no unit or range is enforced here.
	 */
	protected Integer defaultWidth;
	protected String labelColor;
	protected boolean visibleByDefault = true;
	
	@NotNull
	public TextAlign getColumnAlign() {
		return columnAlign;
	}
	public void setColumnAlign(@Nonnull TextAlign columnAlign) {
		this.columnAlign = columnAlign;
	}
	
	@Nullable
	public Integer getDefaultWidth() {
		return defaultWidth;
	}
	public void setDefaultWidth(Integer defaultWidth) {
		this.defaultWidth = defaultWidth;
	}
	
	@Nullable
	public String getLabelColor() {
		return labelColor;
	}
	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}
	
	public boolean isVisibleByDefault() {
		return visibleByDefault;
	}
	public void setVisibleByDefault(boolean visibleByDefault) {
		this.visibleByDefault = visibleByDefault;
	}
	
	
}
