/*
 * Interface with one getter per statement kind (select, update, insert, merge, delete), plus error
 * and row counts, each returned as a boxed Long.
 */
package com.drarara.platform.engine.core;

/**
 * Defined dynamic variable received in script
 */
public interface ScriptingEngineJdbcVariable {


	public Long getReportSelectCount();

	public Long getReportUpdateCount();

	public Long getReportInsertCount();

	public Long getReportMergeCount();

	public Long getReportErrorCount();

	public Long getReportDeleteCount();

	public Long getReportRowCount();
}
