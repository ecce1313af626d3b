package com.drarara.mdm.runtime.model.integration;

import java.util.List;

import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;

/**
 * A task that runs a plug-in (enricher or validator) on the rows a query selects, in a pool of threads, with retries and an on-error behavior.
 */
public interface IPluginTaskDefinition {

	String getName();

	/** The query that selects the plug-in inputs (and the row ids). */
	String getInputSelectSQL();

	/** The column of the input query that feeds this plug-in input. */
	String getColumnName(String pInputName);

	List<String> getIDColumnNames();

	int getThreadPoolSize();

	OnErrorBehavior getOnErrorBehavior();

	int getNumberOfRetry();

	boolean isCommitPostExecute();

	boolean isSelectCounter();

	String getExecuteWhenCondition();

	String getPostExecuteAction();

	boolean isErrorOK();
}
