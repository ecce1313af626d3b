/*
 * Holds the settings of an authoring action as a mutable bean. Three flags pick which data kinds
 * it is offered for, and there is an optional condition string and an optional item limit. Only
 * the golden data flag starts true; the error and master data flags start false.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class MassUpdateAction extends AbstractAuthoringAction {
	protected boolean availableForErrorData = false;
	protected boolean availableForGoldenData = true;
	protected boolean availableForMasterData = false;
	/**
	 * Null until set. The getter is marked Nullable, and the setter stores any value unchanged.
	 */
	protected String condition;
	/**
	 * A boxed Integer, so unlike an int it can hold null. setItemsLimit stores zero or negative
	 * values without a range check.
	 */
	protected Integer itemsLimit;

	public boolean isAvailableForErrorData() {
		return this.availableForErrorData;
	}
	public void setAvailableForErrorData(boolean availableForErrorData) {
		this.availableForErrorData = availableForErrorData;
	}
	public boolean isAvailableForGoldenData() {
		return this.availableForGoldenData;
	}
	public void setAvailableForGoldenData(boolean availableForGoldenData) {
		this.availableForGoldenData = availableForGoldenData;
	}
	public boolean isAvailableForMasterData() {
		return this.availableForMasterData;
	}
	public void setAvailableForMasterData(boolean availableForMasterData) {
		this.availableForMasterData = availableForMasterData;
	}
	@Nullable
	public String getCondition() {
		return this.condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	@Nullable
	public Integer getItemsLimit() {
		return this.itemsLimit;
	}
	public void setItemsLimit(Integer itemsLimit) {
		this.itemsLimit = itemsLimit;
	}
}
