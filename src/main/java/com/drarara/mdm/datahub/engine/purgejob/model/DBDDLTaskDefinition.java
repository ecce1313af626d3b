/*
 * DDL task with only the shared name and SQL fields; the translator rejects it because it is
 * neither an update nor a query task.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public class DBDDLTaskDefinition extends AbstractDBTaskDefinition implements IDBDDLTaskDefinition {
    public DBDDLTaskDefinition(String pName) {
        super(pName);
    }
}
