/*
 * Describes one attribute as exposed by a view, tying the view, its name and the underlying typed
 * attribute together; getDataTypeInfo carries the logical type that the deprecated per-field
 * getters also expose.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public interface IViewAttribute<T extends IAttribute> {

	IView getView();

	String getName();
	
	String getSimpleName();

	T getAttribute();

	@Deprecated
	LogicalDataType getLogicalType();

	@Deprecated
	Integer getLength();

	@Deprecated
	Integer getPrecision();

	@Deprecated
	Integer getScale();

	/**
	 * Writability depends on the caller's scenario, so the same attribute may answer differently
	 * for a data merge and for other writes.
	 */
	boolean isWritable(boolean isDataMergeScenario);	
	
	DataTypeInfo getDataTypeInfo();

	Visibility getVisibility();

	boolean isDeprecated();

}
