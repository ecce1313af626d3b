package com.drarara.platform.engine.core;

public interface SqlPreprocessor {

	/**
	 * Receive as argument a original SQL string and should return the SQL string that should be really executed.
	 * @param executionContext the current execution context. Contains required properties for SQL preprocessing.
	 * @param originalSql the original SQL string
	 * @return the SQL string that really need to be executed
	 */
	public String preprocessSql(IExecutionContext executionContext, final String originalSql);
}
