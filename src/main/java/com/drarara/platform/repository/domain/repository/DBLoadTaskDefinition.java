/*
 * Keeps the load task's settings as named properties in the object manager rather than in fields,
 * so each getter reads the current value through getPropVal and each setter writes it back at
 * once. The boolean getters use Boolean.TRUE.equals, so a property never set reads as false
 * instead of failing on null. The public constructor passes owner, name and query to the
 * superclass, then stores false for the commit flag and the five counter flags. The protected
 * constructor stores none of them.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that reads the rows of its query (its SQL) on the input connection and writes each with
 * its output statement on the output connection, fetching and writing in batches, with the
 * counters of the job log that its rows add to.
 */
public class DBLoadTaskDefinition extends AbstractDBTaskDefinition {

	protected DBLoadTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DBLoadTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pInputSQL) {
		super(pOwner, pName, pInputSQL);
		// Writes explicit false values so these flags hold a stored value from creation on, not
		// just a false that a missing property reads as.
		setCommitPostExecute(false);
		setSelectCounter(false);
		setInsertCounter(false);
		setUpdateCounter(false);
		setMergeCounter(false);
		setDeleteCounter(false);
	}

	/**
	 * The property key is spelled "OutputSQL" although the accessor says Sql; use the key exactly
	 * as written when renaming.
	 */
	public String getOutputSql() {
		return (String) mObjectMgr.getPropVal(this, "OutputSQL");
	}

	public void setOutputSql(String pOutputSql) {
		mObjectMgr.setPropVal(this, "OutputSQL", pOutputSql);
	}

	public String getInputConnectionName() {
		return (String) mObjectMgr.getPropVal(this, "InputConnectionName");
	}

	public void setInputConnectionName(String pName) {
		mObjectMgr.setPropVal(this, "InputConnectionName", pName);
	}

	public String getOutputConnectionName() {
		return (String) mObjectMgr.getPropVal(this, "OutputConnectionName");
	}

	public void setOutputConnectionName(String pName) {
		mObjectMgr.setPropVal(this, "OutputConnectionName", pName);
	}

	/**
	 * Unlike the flags, the sizes are boxed and stay null until set; the constructor gives them no
	 * default.
	 */
	public Integer getFetchSize() {
		return (Integer) mObjectMgr.getPropVal(this, "FetchSize");
	}

	public void setFetchSize(Integer pFetchSize) {
		mObjectMgr.setPropVal(this, "FetchSize", pFetchSize);
	}

	public Integer getBatchSize() {
		return (Integer) mObjectMgr.getPropVal(this, "BatchSize");
	}

	public void setBatchSize(Integer pBatchSize) {
		mObjectMgr.setPropVal(this, "BatchSize", pBatchSize);
	}

	public boolean getCommitPostExecute() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "CommitPostExecute"));
	}

	public void setCommitPostExecute(boolean pCommit) {
		mObjectMgr.setPropVal(this, "CommitPostExecute", pCommit);
	}

	/**
	 * Five counter flags exist here, with no error counter, so setCounters input for errors cannot
	 * be switched on by this task.
	 */
	public boolean getSelectCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "SelectCounter"));
	}

	public void setSelectCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "SelectCounter", pCounter);
	}

	public boolean getInsertCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "InsertCounter"));
	}

	public void setInsertCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "InsertCounter", pCounter);
	}

	public boolean getUpdateCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "UpdateCounter"));
	}

	public void setUpdateCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "UpdateCounter", pCounter);
	}

	public boolean getMergeCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "MergeCounter"));
	}

	public void setMergeCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "MergeCounter", pCounter);
	}

	public boolean getDeleteCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "DeleteCounter"));
	}

	public void setDeleteCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "DeleteCounter", pCounter);
	}
}
