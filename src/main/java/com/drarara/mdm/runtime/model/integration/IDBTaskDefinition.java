package com.drarara.mdm.runtime.model.integration;


/**
 * A SQL task of a legacy integration or purge job: its statement, the condition under which it runs, the action run after it, and whether an error is tolerated.
 */
public interface IDBTaskDefinition {

	String getName();

	String getSQL();

	String getExecuteWhenCondition();

	String getPostExecuteAction();

	boolean isErrorOK();
}
