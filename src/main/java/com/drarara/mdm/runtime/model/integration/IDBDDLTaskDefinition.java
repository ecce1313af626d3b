package com.drarara.mdm.runtime.model.integration;


/**
 * A task that runs a DDL statement.
 */
public interface IDBDDLTaskDefinition extends IDBTaskDefinition {
}
