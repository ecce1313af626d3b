/*
 * Database load task definition with separate input and output connections, an output SQL
 * statement, fetch and batch sizes, and flags for select, insert, update, merge, delete and error
 * counters. getConnectionDefinition and getOutputConnectionDefinition share one rule: a named
 * connection wins, and otherwise the commit mode picks one of the two shared definitions from
 * AbstractDBTaskDefinition. Setters return this for chaining, and every field starts null or
 * false.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.DBLoadTaskDefinition;

import java.sql.Connection;
import java.util.UUID;

public class DBLoadTaskDefinitionImpl extends AbstractDBTaskDefinition<DBLoadTaskDefinitionImpl> implements DBLoadTaskDefinition {

    /**
     * Kept on this class, since AbstractDBTaskDefinition has no commit mode; it only affects a
     * connection whose name is null.
     */
    private CommitMode commitMode;
    private boolean deleteCounter;
    private boolean errorCounter;
    private boolean insertCounter;
    private boolean mergeCounter;
    private boolean updateCounter;
    private String outputSql;
    /**
     * Both stay null until set, so getFetchSize and getBatchSize return null when no size was
     * given.
     */
    private Integer fetchSize;
    private Integer batchSize;
    /**
     * When either name is null, its connection definition falls back to the commit-mode default.
     */
    private String inputConnectionName;
    private String outputConnectionName;
    private boolean selectCounter;


    protected DBLoadTaskDefinitionImpl(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    public String getOutputSql() {
        return this.outputSql;
    }

    public Integer getFetchSize() {
        return this.fetchSize;
    }

    public Integer getBatchSize() {
        return this.batchSize;
    }

    public boolean isUpdateCounter() {
        return this.updateCounter;
    }

    public boolean isSelectCounter() {
        return this.selectCounter;
    }

    public boolean isDeleteCounter() {
        return this.deleteCounter;
    }

    public boolean isErrorCounter() {
        return this.errorCounter;
    }

    public boolean isInsertCounter() {
        return this.insertCounter;
    }

    public boolean isMergeCounter() {
        return this.mergeCounter;
    }

    public DBLoadTaskDefinitionImpl setCommitMode(CommitMode commitMode) {
        this.commitMode = commitMode;
        return this;
    }

    public DBLoadTaskDefinitionImpl setDeleteCounter(boolean deleteCounter) {
        this.deleteCounter = deleteCounter;
        return this;
    }

    public DBLoadTaskDefinitionImpl setErrorCounter(boolean errorCounter) {
        this.errorCounter = errorCounter;
        return this;
    }

    public DBLoadTaskDefinitionImpl setInsertCounter(boolean insertCounter) {
        this.insertCounter = insertCounter;
        return this;
    }

    public DBLoadTaskDefinitionImpl setMergeCounter(boolean mergeCounter) {
        this.mergeCounter = mergeCounter;
        return this;
    }

    public DBLoadTaskDefinitionImpl setUpdateCounter(boolean updateCounter) {
        this.updateCounter = updateCounter;
        return this;
    }

    public DBLoadTaskDefinitionImpl setOutputSql(String outputSql) {
        this.outputSql = outputSql;
        return this;
    }

    public DBLoadTaskDefinitionImpl setFetchSize(Integer fetchSize) {
        this.fetchSize = fetchSize;
        return this;
    }

    public DBLoadTaskDefinitionImpl setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public DBLoadTaskDefinitionImpl setInputConnectionName(String inputConnectionName) {
        this.inputConnectionName = inputConnectionName;
        return this;
    }

    public DBLoadTaskDefinitionImpl setOutputConnectionName(String outputConnectionName) {
        this.outputConnectionName = outputConnectionName;
        return this;
    }

    public DBLoadTaskDefinitionImpl setSelectCounter(boolean selectCounter) {
        this.selectCounter = selectCounter;
        return this;
    }

    @Override
    public CommitMode getCommitMode() {
        return this.commitMode;
    }

    @Override
    public IConnectionDefinition getConnectionDefinition() {
        // A new ConnectionDefinitionImpl is built on every call, so two calls return distinct
        // objects. Example: inputConnectionName "src" yields a definition named "src" with
        // TRANSACTION_NONE; a null name with commit mode AUTO yields AUTOCOMMIT_CONN_DEF.
        return this.inputConnectionName != null ? new ConnectionDefinitionImpl(this.inputConnectionName, Connection.TRANSACTION_NONE) : getDefaultConnectionDefinition();
    }

    private IConnectionDefinition getDefaultConnectionDefinition() {
        // Only CommitMode.AUTO selects AUTOCOMMIT_CONN_DEF; null or any other mode gives
        // DEFAULT_CONN_DEF. Input and output both use this method, so one commit mode governs both
        // defaults.
        if (commitMode == CommitMode.AUTO) {
            return AUTOCOMMIT_CONN_DEF;
        } else {
            return DEFAULT_CONN_DEF;
        }
    }

    @Override
    public IConnectionDefinition getOutputConnectionDefinition() {
        // Same rule as the input side but keyed on outputConnectionName, so input can use a named
        // connection while output uses the default, or the reverse.
        return this.outputConnectionName != null ? new ConnectionDefinitionImpl(this.outputConnectionName, Connection.TRANSACTION_NONE) : getDefaultConnectionDefinition();
    }


}
