/*
 * Adds to the inherited input SQL and connection an output statement and output connection, fetch
 * and batch sizes, a commit mode, and one flag per counter kind choosing which counters get
 * filled.
 */
package com.drarara.platform.engine.domain;

import com.drarara.platform.engine.core.IConnectionDefinition;

public interface DBLoadTaskDefinition extends IDBTaskDefinition {
    public String getOutputSql();
    public Integer getFetchSize();
    public Integer getBatchSize();
    public CommitMode getCommitMode();
    public boolean isUpdateCounter();
    public boolean isSelectCounter();
    public boolean isDeleteCounter();
    public boolean isErrorCounter();
    public boolean isInsertCounter();
    public boolean isMergeCounter();
    public IConnectionDefinition getOutputConnectionDefinition();
}
