/*
 * Database loop task definition that holds at most one child task definition, plus a
 * select-counter flag, a variable-to-column map and an optional connection name. Each
 * child-building method, including addCustomJavaTaskDefinition, creates a new child with the given
 * name and UUID, stores it as the only child and returns the child rather than this, so the caller
 * configures the child next. A later call replaces the earlier child. Loops nest through
 * setLoopTaskDefinition, which returns a fresh DBLoopTaskDefinitionImpl.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;
import com.drarara.platform.engine.domain.DBLoopTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import java.sql.Connection;
import java.util.Map;
import java.util.UUID;

public class DBLoopTaskDefinitionImpl extends AbstractDBTaskDefinition<DBLoopTaskDefinitionImpl> implements DBLoopTaskDefinition {
    private boolean selectCounter;
    /**
     * Null until a child-building method runs; each such call overwrites it, so only the last
     * child built is kept.
     */
    private ITaskDefinition childTaskDefinition;
    /**
     * Null until setVariableColumnMapping is called; the map is stored as given.
     */
    private Map<String, String> variableColumnMapping;
    /**
     * Null means getConnectionDefinition returns DEFAULT_CONN_DEF.
     */
    private String connectionName = null;

    protected DBLoopTaskDefinitionImpl(String name, UUID uuid) {
        super(name, uuid);
    }

    public boolean isSelectCounter() {
        return this.selectCounter;
    }

    public ITaskDefinition getChildTaskDefinition() {
        return this.childTaskDefinition;
    }

    public Map<String, String> getVariableColumnMapping() {
        return this.variableColumnMapping;
    }

    public DBLoopTaskDefinitionImpl setSelectCounter(boolean selectCounter) {
        this.selectCounter = selectCounter;
        return this;
    }

    public DBLoopTaskDefinitionImpl setVariableColumnMapping(Map<String, String> variableColumnMapping) {
        this.variableColumnMapping = variableColumnMapping;
        return this;
    }

    /**
     * Returns the new child, not this loop, so chaining after it configures the group task; the
     * loop's previous child, if any, is dropped.
     */
    public GroupTaskDefinition setGroupTask(String pName, UUID pUUID) {
        GroupTaskDefinition taskDefinition = new GroupTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public DBDDLTaskDefinition setDDLTask(String pName, UUID pUUID) {
        DBDDLTaskDefinition taskDefinition = new DBDDLTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public DBUpdateTaskDefinition setUpdateTask(String pName, UUID pUUID) {
        DBUpdateTaskDefinition taskDefinition = new DBUpdateTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public DBQueryTaskDefinition setQueryTask(String pName, UUID pUUID) {
        DBQueryTaskDefinition taskDefinition = new DBQueryTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public RowTransformerTaskDefinition setRowTransformerTask(String pName, UUID pUUID) {
        RowTransformerTaskDefinition taskDefinition = new RowTransformerTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public RowValidatorTaskDefinition setRowValidatorTask(String pName, UUID pUUID) {
        RowValidatorTaskDefinition taskDefinition = new RowValidatorTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    /**
     * Behaves like the set methods: it replaces the single child rather than adding a second one.
     */
    public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID) {
        CustomJavaTaskDefinition taskDefinition = new CustomJavaTaskDefinition(pName, pUUID);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    /**
     * The returned object is the inner loop, so further chained calls configure it and not this
     * one.
     */
    public DBLoopTaskDefinitionImpl setLoopTaskDefinition(String name, UUID uuid) {
        DBLoopTaskDefinitionImpl taskDefinition = new DBLoopTaskDefinitionImpl(name, uuid);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public VarLoopTaskDefinitionImpl setVarLoopTaskDefinition(String name, UUID uuid) {
        VarLoopTaskDefinitionImpl taskDefinition = new VarLoopTaskDefinitionImpl(name, uuid);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public DBLoadTaskDefinitionImpl setLoadTaskDefinition(String name, UUID uuid) {
        DBLoadTaskDefinitionImpl taskDefinition = new DBLoadTaskDefinitionImpl(name, uuid);
        this.childTaskDefinition = taskDefinition;
        return taskDefinition;
    }

    public GroovyTaskDefinitionImpl setGroovyTaskDefinition(String name, UUID uuid) {
        GroovyTaskDefinitionImpl taskDefinitionImpl = new GroovyTaskDefinitionImpl(name, uuid);
        this.childTaskDefinition = taskDefinitionImpl;
        return taskDefinitionImpl;
    }

    /**
     * Returns this loop, unlike the child builders, so it can sit in a chain on the loop itself.
     */
    public DBLoopTaskDefinitionImpl setConnectionName(String name) {
        this.connectionName = name;
        return this;
    }

    @Override
    public IConnectionDefinition getConnectionDefinition() {
        // A named connection gets a new ConnectionDefinitionImpl with TRANSACTION_NONE on each
        // call; otherwise DEFAULT_CONN_DEF is used, as this class has no commit mode to select
        // AUTOCOMMIT_CONN_DEF.
        return connectionName != null ? new ConnectionDefinitionImpl(connectionName, Connection.TRANSACTION_NONE) : DEFAULT_CONN_DEF;
    }

}
