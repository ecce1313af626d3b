package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A task of a job definition (MTA_TASK_DEF), owned by the job itself or by a group task, at a
 * position among its siblings. It runs when its execute-when condition holds (or has none).
 */
public abstract class AbstractTaskDefinition extends AbstractRepositoryObject {

	/** Separates the names of the groups in a task's qualified name. */
	public static final String QUALIFIED_NAME_SEPARATOR = "/";

	protected AbstractTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Creates a task owned by pOwner, a job definition or a group task, after the tasks it already
	 * holds.
	 */
	protected AbstractTaskDefinition(AbstractRepositoryObject pOwner, String pName) {
		super(true, pOwner.mObjectMgr);
		mObjectMgr.registerObject(this);
		if (pOwner instanceof JobDefinition) {
			mObjectMgr.setReference(this, "JobDefinitionOwnsTaskDefinitions", pOwner);
		} else {
			mObjectMgr.setReference(this, "GroupTaskDefinitionOwnsTaskDefinitions", pOwner);
		}
		setName(pName);
		long next = 0;
		for (Object sibling : mObjectMgr.getReferencingObjects(
				pOwner instanceof JobDefinition ? "JobDefinitionOwnsTaskDefinitions" : "GroupTaskDefinitionOwnsTaskDefinitions",
				pOwner)) {
			final Long seqNum = ((AbstractTaskDefinition) sibling).getSeqNum();
			if (sibling != this && seqNum != null && seqNum >= next) {
				next = seqNum + 1;
			}
		}
		setSeqNum(next);
	}

	/** @return the tasks in the order of their positions. */
	static List<AbstractTaskDefinition> ordered(Collection<AbstractTaskDefinition> pTasks) {
		final List<AbstractTaskDefinition> result = new ArrayList<>(pTasks);
		result.sort(Comparator.comparing(AbstractTaskDefinition::getSeqNum, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/** Moves pTask to the position pIndex among the ordered pSiblings (pTask among them). */
	public static void moveTo(List<AbstractTaskDefinition> pSiblings, AbstractTaskDefinition pTask, int pIndex) {
		final List<AbstractTaskDefinition> tasks = new ArrayList<>(pSiblings);
		tasks.remove(pTask);
		tasks.add(Math.min(pIndex, tasks.size()), pTask);
		for (int i = 0; i < tasks.size(); i++) {
			if (!Long.valueOf(i).equals(tasks.get(i).getSeqNum())) {
				tasks.get(i).setSeqNum((long) i);
			}
		}
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getExecuteWhen() {
		return (String) mObjectMgr.getPropVal(this, "ExecuteWhen");
	}

	public void setExecuteWhen(String pExecuteWhen) {
		mObjectMgr.setPropVal(this, "ExecuteWhen", pExecuteWhen);
	}

	/** @return the position of the task among the tasks of its owner. */
	public Long getSeqNum() {
		return (Long) mObjectMgr.getPropVal(this, "SeqNum");
	}

	public void setSeqNum(Long pSeqNum) {
		mObjectMgr.setPropVal(this, "SeqNum", pSeqNum);
	}

	/** @return the group task that holds this task, or null when the job holds it directly. */
	public GroupTaskDefinition getParentGroupTaskDefinition() {
		return mObjectMgr.getReferencedObject("GroupTaskDefinitionOwnsTaskDefinitions", this);
	}

	/** @return the job definition this task belongs to, through its groups. */
	public JobDefinition getJobDefinition() {
		final GroupTaskDefinition parent = getParentGroupTaskDefinition();
		if (parent != null) {
			return parent.getJobDefinition();
		}
		return mObjectMgr.getReferencedObject("JobDefinitionOwnsTaskDefinitions", this);
	}

	/** @return the names of the enclosing groups and of this task, separated by '/'. */
	public String buildTaskQualifiedName() {
		final GroupTaskDefinition parent = getParentGroupTaskDefinition();
		return parent == null ? getName() : parent.buildTaskQualifiedName() + QUALIFIED_NAME_SEPARATOR + getName();
	}

	@Override
	public IDomainSubject getOwner() {
		final GroupTaskDefinition parent = getParentGroupTaskDefinition();
		return parent != null ? parent : mObjectMgr.getReferencedObject("JobDefinitionOwnsTaskDefinitions", this);
	}
}
