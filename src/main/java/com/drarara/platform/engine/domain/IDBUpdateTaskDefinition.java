/*
 * Update settings: commit mode plus flags choosing which counters receive the affected row count,
 * possibly several at once.
 */
package com.drarara.platform.engine.domain;

public interface IDBUpdateTaskDefinition extends IDBTaskDefinition {
    public CommitMode getCommitMode();
    public boolean isDeleteCounter();
    public boolean isErrorCounter();
    public boolean isInsertCounter();
    public boolean isMergeCounter();
    public boolean isUpdateCounter();
}
