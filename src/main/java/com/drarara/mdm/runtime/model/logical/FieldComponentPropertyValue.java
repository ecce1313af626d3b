package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * The value of a property of a field component, with its data type and how it is read: as a
 * literal or as a SemQL expression.
 */
@AutoValue
public abstract class FieldComponentPropertyValue implements Serializable {

	public static FieldComponentPropertyValue create(String value, LogicalDataType dataType,
			PropertyValueInterpreter valueInterpreter) {
		return new AutoValue_FieldComponentPropertyValue(value, dataType, valueInterpreter);
	}

	public abstract String getValue();

	public abstract LogicalDataType getDataType();

	public abstract PropertyValueInterpreter getValueInterpreter();
}
