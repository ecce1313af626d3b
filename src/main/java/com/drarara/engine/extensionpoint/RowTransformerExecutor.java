/*
 * Wraps one row transformer plug-in. The constructor fetches its metadata in the default locale.
 * setUp creates and configures a new plug-in instance. transform checks the mapped inputs, runs
 * the plug-in and then checks the mapped outputs, and tearDown releases the instance. setUp must
 * come before transform, which uses the instance setUp stores. The two convert methods map values
 * between JDBC and the declared field types, finding each field's type by name.
 */
package com.drarara.engine.extensionpoint;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Runs a new instance of the row transformer plug-in with the given ID. Unless type enforcement is
 * disabled, the values of the mapped inputs given to the plug-in and of the mapped outputs it
 * returns must have the Java class of their declared type.
 */
public class RowTransformerExecutor implements IRowTransformerExecutor {

	private final String rowTransformerId;
	private final DataSource targetDataSource;
	private final Set<String> mappedInputs;
	private final Set<String> mappedOutputs;
	private final IRowTransformerMetadata metadata;
	private IRowTransformer rowTransformer;
	private boolean useDeprecatedStringParameterValue;
	private boolean enforceTypeDisabled;

	public RowTransformerExecutor(String rowTransformerId, DataSource targetDataSource, Set<String> mappedInputs,
			Set<String> mappedOutputs) throws NoSuchRowTransformerException {
		this.rowTransformerId = rowTransformerId;
		this.targetDataSource = targetDataSource;
		this.mappedInputs = mappedInputs;
		this.mappedOutputs = mappedOutputs;
		// An unknown ID throws NoSuchRowTransformerException here, before any setUp.
		this.metadata = RowTransformerRegistry.getRowTransformerMetadata(rowTransformerId, null);
	}

	/**
	 * When set, the parameter values given to setUp are strings, read with the type each
	 * parameter declares (see FieldTypeUtil.convertParameter).
	 */
	public void setUseDeprecatedStringParameterValue(boolean useDeprecatedStringParameterValue) {
		this.useDeprecatedStringParameterValue = useDeprecatedStringParameterValue;
	}

	public boolean isEnforceTypeDisabled() {
		return enforceTypeDisabled;
	}

	public void setEnforceTypeDisabled(boolean enforceTypeDisabled) {
		this.enforceTypeDisabled = enforceTypeDisabled;
	}

	@Override
	public void setUp(Map<String, Object> parameters) {
		// The conversion runs before the plug-in is instantiated, so a bad value throws
		// IllegalParameterException before any instance is created.
		Map<String, Object> values = useDeprecatedStringParameterValue
				? FieldTypeUtil.convertParameters(parameters, metadata.getParameterList())
				: parameters;
		rowTransformer = RowTransformerRegistry.newRowTransformer(rowTransformerId);
		rowTransformer.setUp(new PluginSetupInfo(values, targetDataSource));
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) throws InvocationException {
		if (!enforceTypeDisabled) {
			checkTypes(rowTransformerId, dataRowsBatch, mappedInputs, metadata.getInputFieldList());
		}
		List<IDataRow> result;
		try {
			// Only RuntimeExceptions are wrapped in InvocationException; Errors propagate
			// unchanged.
			result = rowTransformer.transform(dataRowsBatch);
		} catch (RuntimeException e) {
			throw new InvocationException(e);
		}
		if (!enforceTypeDisabled) {
			checkTypes(rowTransformerId, result, mappedOutputs, metadata.getOutputFieldList());
		}
		return result;
	}

	/**
	 * Checks only fields that are both declared and listed in names; mapped names that are not
	 * declared are ignored. It throws at the first value of the wrong class, for example a Long in
	 * an INTEGER field. checkTypeIsValid accepts null, so value is non-null when the message calls
	 * getClass.
	 */
	static void checkTypes(String pluginId, List<IDataRow> rows, Set<String> names, AbstractFieldList<Field> fields) {
		for (Field field : fields.getFields()) {
			if (names.contains(field.getName())) {
				for (IDataRow row : rows) {
					Object value = row.getValue(field.getName());
					if (!FieldTypeUtil.checkTypeIsValid(value, field.getType())) {
						throw new IllegalStateException(MessageFormat.format(
								"Unexpected Value {0} for Field {1} of {2} (Class {3} for FieldType {4})", value,
								field.getName(), pluginId, value.getClass().getName(), field.getType()));
					}
				}
			}
		}
	}

	@Override
	public void tearDown() {
		// Makes tearDown a no-op before setUp or after an earlier tearDown.
		if (rowTransformer != null) {
			rowTransformer.tearDown();
			rowTransformer = null;
		}
	}

	@Override
	public Object convertDatabaseValueToFieldValue(String inputName, Object databaseValue) {
		// An undeclared input name yields a null type, which makes dbToField return the value
		// unchanged.
		return FieldTypeUtil.dbToField(inputName, databaseValue, typeOf(metadata.getInputFieldList(), inputName));
	}

	@Override
	public Object convertFieldValueToDatabaseValue(String outputName, IDataRow dataRow) {
		return FieldTypeUtil.fieldToDb(dataRow.getValue(outputName), typeOf(metadata.getOutputFieldList(), outputName));
	}

	/**
	 * Returns the type of the first field with a matching name, or null when none matches; the
	 * FieldTypeUtil methods pass values unchanged for a null type.
	 */
	static FieldType typeOf(AbstractFieldList<? extends Field> fields, String name) {
		for (Field field : fields.getFields()) {
			if (field.getName().equals(name)) {
				return field.getType();
			}
		}
		return null;
	}
}
