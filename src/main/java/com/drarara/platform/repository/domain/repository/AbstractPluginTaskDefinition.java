package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A task that runs a plug-in on each record of its input query: the plug-in, the query, the
 * columns that feed the plug-in's inputs and identify the records, the plug-in's parameters, and
 * how many threads and retries it uses and what it does on an error.
 */
public abstract class AbstractPluginTaskDefinition extends AbstractAtomicTaskDefinition {

	protected AbstractPluginTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	protected AbstractPluginTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pPluginID, String pInputSQL) {
		super(pOwner, pName);
		setPluginID(pPluginID);
		setInputSQL(pInputSQL);
		setSelectCounter(false);
		setCommitPostExecute(false);
	}

	public String getPluginID() {
		return (String) mObjectMgr.getPropVal(this, "PluginID");
	}

	public void setPluginID(String pPluginID) {
		mObjectMgr.setPropVal(this, "PluginID", pPluginID);
	}

	public String getInputSQL() {
		return (String) mObjectMgr.getPropVal(this, "InputSQL");
	}

	public void setInputSQL(String pInputSQL) {
		mObjectMgr.setPropVal(this, "InputSQL", pInputSQL);
	}

	public Integer getThreadPoolSize() {
		return (Integer) mObjectMgr.getPropVal(this, "ThreadPoolSize");
	}

	public void setThreadPoolSize(Integer pThreadPoolSize) {
		mObjectMgr.setPropVal(this, "ThreadPoolSize", pThreadPoolSize);
	}

	public Integer getNumberOfRetry() {
		return (Integer) mObjectMgr.getPropVal(this, "NumberOfRetry");
	}

	public void setNumberOfRetry(Integer pNumberOfRetry) {
		mObjectMgr.setPropVal(this, "NumberOfRetry", pNumberOfRetry);
	}

	public PluginOnErrorBehavior getOnErrorBehavior() {
		return (PluginOnErrorBehavior) mObjectMgr.getPropVal(this, "OnErrorBehavior");
	}

	public void setOnErrorBehavior(PluginOnErrorBehavior pBehavior) {
		mObjectMgr.setPropVal(this, "OnErrorBehavior", pBehavior);
	}

	public boolean getSelectCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "SelectCounter"));
	}

	public void setSelectCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "SelectCounter", pCounter);
	}

	/** @return whether the task commits once it has run. */
	public boolean getCommitPostExecute() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "CommitPostExecute"));
	}

	public void setCommitPostExecute(boolean pCommit) {
		mObjectMgr.setPropVal(this, "CommitPostExecute", pCommit);
	}

	public TaskDefIDColumnName addTaskDefIDColumnName() {
		return new TaskDefIDColumnName(this);
	}

	public TaskDefInputColumn addTaskDefInputColumn() {
		return new TaskDefInputColumn(this);
	}

	public TaskDefPluginParam addTaskDefPluginParam() {
		return new TaskDefPluginParam(this);
	}

	/** @return the items of that class that the task owns, in the order they were added. */
	<T extends TaskDefItem> List<T> items(Class<T> pClass) {
		return ordered(mObjectMgr.getReferencingObjects("TaskDefinitionOwnsItems", this), pClass);
	}

	public List<TaskDefIDColumnName> getTaskDefIDColumnNames() {
		return items(TaskDefIDColumnName.class);
	}

	public List<TaskDefInputColumn> getTaskDefInputColumns() {
		return items(TaskDefInputColumn.class);
	}

	public List<TaskDefPluginParam> getTaskDefPluginParams() {
		return items(TaskDefPluginParam.class);
	}

	static <T extends TaskDefItem> List<T> ordered(Collection<?> pItems, Class<T> pClass) {
		return pItems.stream().filter(pClass::isInstance).map(pClass::cast)
				.sorted(Comparator.comparing(TaskDefItem::getSeqNum, Comparator.nullsLast(Comparator.naturalOrder()))).toList();
	}
}
