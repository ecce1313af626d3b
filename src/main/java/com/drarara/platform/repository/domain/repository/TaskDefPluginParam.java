/*
 * Stores a plug-in parameter as a task item of kind TaskDefPluginParam. The parameter name lives
 * in the item's name and its value in the item value, so the accessors only rename the inherited
 * ones.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of the plug-in and its value.
 */
public class TaskDefPluginParam extends TaskDefItem {

	protected TaskDefPluginParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	TaskDefPluginParam(AbstractRepositoryObject pOwner) {
		super(pOwner, "TaskDefPluginParam");
	}

	public String getParamName() {
		return getName();
	}

	public void setParamName(String pParamName) {
		setName(pParamName);
	}

	public String getParamValue() {
		return getItemValue();
	}

	public void setParamValue(String pParamValue) {
		setItemValue(pParamValue);
	}
}
