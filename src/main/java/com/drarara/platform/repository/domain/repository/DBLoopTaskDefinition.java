package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * A group of tasks run once per row of its query (its SQL): before each run, its variable
 * columns copy the row's values into job variables.
 */
public class DBLoopTaskDefinition extends GroupTaskDefinition {

	protected DBLoopTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DBLoopTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pSQL) {
		super(pOwner, pName);
		setSQL(pSQL);
		setSelectCounter(false);
	}

	public String getSQL() {
		return (String) mObjectMgr.getPropVal(this, "SQL");
	}

	public void setSQL(String pSQL) {
		mObjectMgr.setPropVal(this, "SQL", pSQL);
	}

	public boolean getSelectCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "SelectCounter"));
	}

	public void setSelectCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "SelectCounter", pCounter);
	}

	public TaskDefVariableColumn addTaskDefVariableColumn() {
		return new TaskDefVariableColumn(this);
	}

	public List<TaskDefVariableColumn> getTaskDefVariableColumns() {
		return AbstractPluginTaskDefinition.ordered(mObjectMgr.getReferencingObjects("TaskDefinitionOwnsItems", this),
				TaskDefVariableColumn.class);
	}
}
