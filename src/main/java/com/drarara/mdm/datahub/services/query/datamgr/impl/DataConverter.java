/*
 * Two-way contract between stored values and logical-typed values: toLogical reads a physical
 * value, optionally guided by a logical type, and toPhysical plus the type methods supply the
 * value, SQL type code and name for writing.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DataConverter {

	@Nullable
	Object toLogical(@Nullable Object value, LogicalDataType logicalDataType);

	@Nullable
	Object toLogical(@Nullable Object value);

	@Nullable
	Object toPhysical(@Nullable Object value);

	@Nullable
	Integer toPhysicalType(@Nullable LogicalDataType logicalDataType);

	@Nullable
	String toPhysicalTypeName(@Nullable LogicalDataType logicalDataType);
}
