/*
 * Update task settings: a commit mode and counter flags for insert, update, delete, merge and
 * error.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface IDBUpdateTaskDefinition extends IDBTaskDefinition {

    CommitMode getCommitMode();


    boolean isInsertCounter();
    boolean isUpdateCounter();
    boolean isDeleteCounter();
    boolean isMergeCounter();
    boolean isErrorCounter();
}
