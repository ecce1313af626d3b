package com.drarara.mdm.runtime.model.integration;


/**
 * A task that runs a query and may count the rows it selects.
 */
public interface IDBQueryTaskDefinition extends IDBTaskDefinition {

	boolean isSelectCounter();
}
