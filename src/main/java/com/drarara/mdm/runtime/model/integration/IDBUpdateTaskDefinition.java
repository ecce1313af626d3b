package com.drarara.mdm.runtime.model.integration;


/**
 * A task that runs an update statement, commits after it or not, and counts the rows it changes as inserted, updated, deleted, merged or in error.
 */
public interface IDBUpdateTaskDefinition extends IDBTaskDefinition {

	boolean isCommitPostExecute();

	boolean isInsertCounter();

	boolean isUpdateCounter();

	boolean isDeleteCounter();

	boolean isMergeCounter();

	boolean isErrorCounter();
}
