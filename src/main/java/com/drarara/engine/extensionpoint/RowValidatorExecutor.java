package com.drarara.engine.extensionpoint;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Runs a new instance of the row validator plug-in with the given ID. The values of the mapped
 * inputs given to the plug-in must have the Java class of their declared type.
 */
public class RowValidatorExecutor {

	private final String rowValidatorId;
	private final DataSource targetDataSource;
	private final Set<String> mappedInputs;
	private final IRowValidatorMetadata metadata;
	private IRowValidator rowValidator;
	private boolean usedDeprecatedStringParameterValue;

	public RowValidatorExecutor(String rowValidatorId, DataSource targetDataSource, Set<String> mappedInputs)
			throws NoSuchRowValidatorException {
		this.rowValidatorId = rowValidatorId;
		this.targetDataSource = targetDataSource;
		this.mappedInputs = mappedInputs;
		this.metadata = RowValidatorRegistry.getRowValidatorMetadata(rowValidatorId, null);
	}

	/**
	 * When set, the parameter values given to setUp are strings, read with the type each
	 * parameter declares.
	 *
	 * @deprecated pass typed parameter values instead.
	 */
	@Deprecated
	public void setUsedDeprecatedStringParameterValue(boolean usedDeprecatedStringParameterValue) {
		this.usedDeprecatedStringParameterValue = usedDeprecatedStringParameterValue;
	}

	public void setUp(Map<String, Object> parameters) {
		Map<String, Object> values = usedDeprecatedStringParameterValue
				? FieldTypeUtil.convertParameters(parameters, metadata.getParameterList())
				: parameters;
		rowValidator = RowValidatorRegistry.newRowValidator(rowValidatorId);
		rowValidator.setUp(new PluginSetupInfo(values, targetDataSource));
	}

	/**
	 * One flag per row, false for an invalid row.
	 */
	public List<Boolean> isValid(List<IDataRow> dataRowsBatch) throws InvocationException {
		RowTransformerExecutor.checkTypes(rowValidatorId, dataRowsBatch, mappedInputs, metadata.getInputFieldList());
		try {
			return rowValidator.isValid(dataRowsBatch);
		} catch (RuntimeException e) {
			throw new InvocationException(e);
		}
	}

	public void tearDown() {
		if (rowValidator != null) {
			rowValidator.tearDown();
			rowValidator = null;
		}
	}

	public Object convertDatabaseValueToFieldValue(String inputName, Object databaseValue) {
		return FieldTypeUtil.dbToField(inputName, databaseValue, RowTransformerExecutor.typeOf(metadata.getInputFieldList(), inputName));
	}
}
