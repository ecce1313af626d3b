/*
 * Stores the update task's settings as named properties in the object manager, read and written
 * through getPropVal and setPropVal with no fields of its own. The public constructor sets the
 * commit mode to MANUAL and stores false for the five counter flags. It never sets
 * CommitPostExecute, which therefore reads as false through Boolean.TRUE.equals until written. The
 * protected constructor sets no defaults.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs an update statement (insert, update, merge, delete or a procedure call), with
 * its commit mode and the counters of the job log that its row count adds to.
 */
public class DBUpdateTaskDefinition extends AbstractDBTaskDefinition {

	protected DBUpdateTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DBUpdateTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pSQL) {
		super(pOwner, pName, pSQL);
		setCommitMode(CommitMode.MANUAL);
		setInsertCounter(false);
		setUpdateCounter(false);
		setDeleteCounter(false);
		setMergeCounter(false);
		setErrorCounter(false);
	}

	/**
	 * Returns null when no mode was stored, for example on an object built through the protected
	 * constructor, since casting null gives null.
	 */
	public CommitMode getCommitMode() {
		return (CommitMode) mObjectMgr.getPropVal(this, "CommitMode");
	}

	public void setCommitMode(CommitMode pCommitMode) {
		mObjectMgr.setPropVal(this, "CommitMode", pCommitMode);
	}


	/** @return whether the task commits once it has run. */
	public boolean getCommitPostExecute() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "CommitPostExecute"));
	}

	public void setCommitPostExecute(boolean pCommit) {
		mObjectMgr.setPropVal(this, "CommitPostExecute", pCommit);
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

	public boolean getDeleteCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "DeleteCounter"));
	}

	public void setDeleteCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "DeleteCounter", pCounter);
	}

	public boolean getMergeCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "MergeCounter"));
	}

	public void setMergeCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "MergeCounter", pCounter);
	}

	/**
	 * Same null-to-false rule as the other flags: only a stored Boolean.TRUE turns the error
	 * counter on.
	 */
	public boolean getErrorCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "ErrorCounter"));
	}

	public void setErrorCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "ErrorCounter", pCounter);
	}
}
