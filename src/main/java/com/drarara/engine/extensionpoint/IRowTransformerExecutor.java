package com.drarara.engine.extensionpoint;

import java.util.List;
import java.util.Map;

/**
 * Runs one row transformer plug-in for the engine, converting values between their database form
 * and the types the plug-in declares.
 */
public interface IRowTransformerExecutor {

	void setUp(Map<String, Object> parameters);

	List<IDataRow> transform(List<IDataRow> dataRowsBatch);

	void tearDown();

	Object convertDatabaseValueToFieldValue(String inputName, Object databaseValue);

	Object convertFieldValueToDatabaseValue(String outputName, IDataRow dataRow);
}
