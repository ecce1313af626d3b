/*
 * SQL preprocessor that returns the given SQL unchanged and ignores the context; instance() hands
 * out one shared, stateless object.
 */
package com.drarara.platform.engine.core;

public class PassthroughPreprocessor implements SqlPreprocessor { 

	private static final PassthroughPreprocessor INSTANCE=new PassthroughPreprocessor();
	
	@Override
	public String preprocessSql(IExecutionContext executionContext, final String originalSql) {
		return originalSql;
	}

	public static SqlPreprocessor instance() {
		return INSTANCE;
	}
}
