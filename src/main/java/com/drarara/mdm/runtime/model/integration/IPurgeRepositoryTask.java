package com.drarara.mdm.runtime.model.integration;


/**
 * The purge of the repository part: an initial SQL task, then a Java task of the given class.
 */
public interface IPurgeRepositoryTask {

	IDBTaskDefinition getInitTask();

	String getCustomTaskClass();
}
