/*
 * Stores a loop variable as a task item of kind TaskDefVariableColumn, with the variable name as
 * the item's name and the column name as its item value. The TaskDefItem constructor appends it
 * after the owner's existing items.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A column of a loop query and the variable that takes its value.
 */
public class TaskDefVariableColumn extends TaskDefItem {

	protected TaskDefVariableColumn(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	TaskDefVariableColumn(AbstractRepositoryObject pOwner) {
		super(pOwner, "TaskDefVariableColumn");
	}

	public String getVariableName() {
		return getName();
	}

	public void setVariableName(String pVariableName) {
		setName(pVariableName);
	}

	public String getColumnName() {
		return getItemValue();
	}

	public void setColumnName(String pColumnName) {
		setItemValue(pColumnName);
	}
}
