package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A named value of a plug-in task or of a plug-in of a chained task (MTA_TASK_DEF_ITEM): its kind
 * (for this class, an input or output expression, an output binding or a global input
 * expression), name and value. The subclasses are the input columns, plug-in parameters, ID and
 * variable columns.
 */
public class TaskDefItem extends AbstractRepositoryObject {

	public static final String INPUT_EXPRESSION = "InputExpression";
	public static final String OUTPUT_EXPRESSION = "OutputExpression";
	public static final String OUTPUT_BINDING = "OutputBinding";
	public static final String GLOBAL_INPUT_EXPRESSION = "GlobalInputExpression";

	protected TaskDefItem(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/** Creates an item of the task or of the plug-in of a chained task, after its other items. */
	TaskDefItem(AbstractRepositoryObject pOwner, String pKind) {
		super(true, pOwner.getObjectMgr());
		mObjectMgr.registerObject(this);
		final String ownership = pOwner instanceof ChainedTaskDefPlugin ? "ChainedTaskDefPluginOwnsItems"
				: "TaskDefinitionOwnsItems";
		mObjectMgr.setReference(this, ownership, pOwner);
		setKind(pKind);
		setSeqNum((long) mObjectMgr.getReferencingObjects(ownership, pOwner).size() - 1);
	}

	public String getKind() {
		return (String) mObjectMgr.getPropVal(this, "Kind");
	}

	public void setKind(String pKind) {
		mObjectMgr.setPropVal(this, "Kind", pKind);
	}

	public String getItemValue() {
		return (String) mObjectMgr.getPropVal(this, "ItemValue");
	}

	public void setItemValue(String pValue) {
		mObjectMgr.setPropVal(this, "ItemValue", pValue);
	}

	/** @return the position of the item among the items of its owner. */
	public Long getSeqNum() {
		return (Long) mObjectMgr.getPropVal(this, "SeqNum");
	}

	public void setSeqNum(Long pSeqNum) {
		mObjectMgr.setPropVal(this, "SeqNum", pSeqNum);
	}

	@Override
	public IDomainSubject getOwner() {
		final IDomainSubject plugin = mObjectMgr.getReferencedObject("ChainedTaskDefPluginOwnsItems", this);
		return plugin != null ? plugin : mObjectMgr.getReferencedObject("TaskDefinitionOwnsItems", this);
	}
}
