package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An input of the plug-in and the column of the input query that feeds it.
 */
public class TaskDefInputColumn extends TaskDefItem {

	protected TaskDefInputColumn(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	TaskDefInputColumn(AbstractRepositoryObject pOwner) {
		super(pOwner, "TaskDefInputColumn");
	}

	public String getInputName() {
		return getName();
	}

	public void setInputName(String pInputName) {
		setName(pInputName);
	}

	public String getColumnName() {
		return getItemValue();
	}

	public void setColumnName(String pColumnName) {
		setItemValue(pColumnName);
	}
}
