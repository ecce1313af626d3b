package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.List;

/**
 * A task that groups other tasks, run one after the other in their order.
 */
public class GroupTaskDefinition extends AbstractTaskDefinition {

	protected GroupTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public GroupTaskDefinition(AbstractRepositoryObject pOwner, String pName) {
		super(pOwner, pName);
	}

	/** @return the tasks of the group, in their order. */
	@SuppressWarnings("unchecked")
	public List<AbstractTaskDefinition> getAbstractTaskDefinitions() {
		return ordered((Collection<AbstractTaskDefinition>) mObjectMgr
				.getReferencingObjects("GroupTaskDefinitionOwnsTaskDefinitions", this));
	}

	/** Removes a task of the group, with the tasks it holds. */
	public void removeAbstractTaskDefinition(AbstractTaskDefinition pTask) {
		if (getAbstractTaskDefinitions().contains(pTask)) {
			mObjectMgr.removeObject(pTask);
		}
	}
}
