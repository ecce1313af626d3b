/*
 * Mutable settings for an edit action that inherits its common authoring fields: which data kinds
 * it applies to, an optional condition string, an optional item limit and whether several rows may
 * be selected.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class EditAction extends AbstractAuthoringAction {

	/**
	 * Defaults make a new action available for golden data only, with error and master data off
	 * until set.
	 */
	protected boolean availableForErrorData = false;
	protected boolean availableForGoldenData = true;
	protected boolean availableForMasterData = false;
	/**
	 * Null by default; stored and returned unchanged, with no parsing or check in this class.
	 */
	protected String condition;
	/**
	 * Boxed so it can be null; the setter does no range check, so zero or a negative number is
	 * stored as given.
	 */
	protected Integer itemsLimit;
	/**
	 * Defaults to true, so a new action accepts multiple selected items.
	 */
	protected boolean multipleSelectionAllowed = true;

	public boolean isAvailableForErrorData() {
		return this.availableForErrorData;
	}

	public void setAvailableForErrorData(boolean value) {
		this.availableForErrorData = value;
	}

	public boolean isAvailableForGoldenData() {
		return this.availableForGoldenData;
	}

	public void setAvailableForGoldenData(boolean value) {
		this.availableForGoldenData = value;
	}

	public boolean isAvailableForMasterData() {
		return this.availableForMasterData;
	}

	public void setAvailableForMasterData(boolean value) {
		this.availableForMasterData = value;
	}

	@Nullable
	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String value) {
		this.condition = value;
	}

	@Nullable
	public Integer getItemsLimit() {
		return this.itemsLimit;
	}

	public void setItemsLimit(Integer value) {
		this.itemsLimit = value;
	}

	public boolean isMultipleSelectionAllowed() {
		return this.multipleSelectionAllowed;
	}

	public void setMultipleSelectionAllowed(boolean value) {
		this.multipleSelectionAllowed = value;
	}
}
