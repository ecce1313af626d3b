package com.drarara.mdm.runtime.model.common;

import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

import javax.annotation.Nullable;

/**
 * An attribute stored in one column.
 */
public interface IColumnAttribute extends IAttribute {

	String getPhysicalName();

	PhysicalDataType getPhysicalType();

	LogicalDataType getLogicalType();

	Integer getLength();

	Integer getPrecision();

	Integer getScale();

	/**
	 * @return the name of the user-defined type that types this attribute, null when it is typed
	 *         directly.
	 */
	@Nullable
	String getUserDefinedTypeName();

	/**
	 * @return the list of values that restricts this attribute's values, or null (not annotated: the LOV
	 *         validations read it only for LOV attributes).
	 */
	ILov getLov();

	boolean isMultiValued();

	/**
	 * @return the separator of the values of a multi-valued attribute, or null.
	 */
	@Nullable
	String getValueSeparator();

	DataTypeInfo getDataTypeInfo();
}
