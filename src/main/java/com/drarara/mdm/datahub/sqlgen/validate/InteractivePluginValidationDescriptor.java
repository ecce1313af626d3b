/*
 * Immutable value that pairs a generated select statement with a map from each plugin input name
 * to the column alias it is read under. Both parts are required, and equality and hashing cover
 * both of them.
 */
package com.drarara.mdm.datahub.sqlgen.validate;

import com.google.common.collect.ImmutableMap;

import java.util.Objects;

/**
 * Generated select of an interactive plugin validation: the statement that reads the records to
 * validate, and the column alias under which each plugin input is read from its rows.
 */
public final class InteractivePluginValidationDescriptor {

	private final String selectStatement;
	private final ImmutableMap<String, String> inputNameColumnAliasMap;

	private InteractivePluginValidationDescriptor(final String selectStatement, final ImmutableMap<String, String> inputNameColumnAliasMap) {
		// Null checks run at construction, so the accessors, equals and hashCode can use both
		// fields without guards; a null argument throws NullPointerException naming the parameter.
		this.selectStatement = Objects.requireNonNull(selectStatement, "selectStatement");
		this.inputNameColumnAliasMap = Objects.requireNonNull(inputNameColumnAliasMap, "inputNameColumnAliasMap");
	}

	/**
	 * Static factory and the only way to get an instance, since the constructor is private.
	 */
	public static InteractivePluginValidationDescriptor create(final String selectStatement, final ImmutableMap<String, String> inputNameColumnAliasMap) {
		return new InteractivePluginValidationDescriptor(selectStatement, inputNameColumnAliasMap);
	}

	public String selectStatement() {
		return selectStatement;
	}

	public ImmutableMap<String, String> inputNameColumnAliasMap() {
		return inputNameColumnAliasMap;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, and because the class is final no subclass can make equals
		// asymmetric.
		if (!(o instanceof InteractivePluginValidationDescriptor)) {
			return false;
		}
		final InteractivePluginValidationDescriptor that = (InteractivePluginValidationDescriptor) o;
		return selectStatement.equals(that.selectStatement) && inputNameColumnAliasMap.equals(that.inputNameColumnAliasMap);
	}

	@Override
	public int hashCode() {
		return Objects.hash(selectStatement, inputNameColumnAliasMap);
	}

	@Override
	public String toString() {
		return "InteractivePluginValidationDescriptor{selectStatement=" + selectStatement + ", inputNameColumnAliasMap=" + inputNameColumnAliasMap + "}";
	}
}
