package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A column of the input query of a plug-in task that identifies its records.
 */
public class TaskDefIDColumnName extends TaskDefItem {

	protected TaskDefIDColumnName(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	TaskDefIDColumnName(AbstractRepositoryObject pOwner) {
		super(pOwner, "TaskDefIDColumnName");
	}

	public String getColumnName() {
		return getName();
	}

	public void setColumnName(String pColumnName) {
		setName(pColumnName);
	}
}
