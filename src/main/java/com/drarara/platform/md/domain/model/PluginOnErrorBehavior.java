/*
 * Lists the three values a PluginValidator can hold in its OnErrorBehavior property.
 */
package com.drarara.platform.md.domain.model;

public enum PluginOnErrorBehavior
	{
	/**
	 * A newly created PluginValidator starts with FAIL_JOB.
	 */
	FAIL_JOB, SKIP_RECORDS, SKIP_TASK
	}
