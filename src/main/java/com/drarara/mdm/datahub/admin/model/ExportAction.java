/*
 * Adds to the entity action an optional items limit, which stays null until set and has no
 * validation constraint.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class ExportAction extends AbstractEntityAction {
	protected Integer itemsLimit;
	
	@Nullable
	public Integer getItemsLimit() {
		return itemsLimit;
	}
	public void setItemsLimit(Integer itemsLimit) {
		this.itemsLimit = itemsLimit;
	}
}
