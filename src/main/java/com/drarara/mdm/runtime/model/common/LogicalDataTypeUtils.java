package com.drarara.mdm.runtime.model.common;

public final class LogicalDataTypeUtils {

	private LogicalDataTypeUtils() {
	}

	/**
	 * @return true for a non-null numeric type.
	 */
	public static boolean isNumber(LogicalDataType logicalType) {
		return logicalType != null && logicalType.isNumber();
	}
}
