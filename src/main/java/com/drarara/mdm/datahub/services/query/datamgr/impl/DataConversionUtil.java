/*
 * Converts values between the model's logical data types and the physical values and SQL types of
 * a given database, handing each conversion to a DataConverter. Single-value reads and writes
 * share one DefaultDataConverter cached per DBType. The map and TypedData conversions get a fresh
 * converter from DataConverterFactory on each call and wrap the results in SqlTypedValue.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public final class DataConversionUtil {

	/**
	 * Holds one converter per DBType, filled lazily by dataConverter(). It is only touched under
	 * the class lock of that synchronized method, since EnumMap itself is not thread-safe.
	 */
	private static final EnumMap<DBType, DataConverter> dataConverters = new EnumMap<>(DBType.class);

	private DataConversionUtil() {
	}

	@Nullable
	public static Object dbToLogical(@Nullable Object dbValue, @Nullable DataTypeInfo typeInfo, DBType dbType) {
		// A null typeInfo yields a null logical type, which the overload below routes to the
		// converter's single-argument toLogical.
		return dbToLogical(dbValue, typeInfo == null ? null : typeInfo.getLogicalType(), dbType);
	}

	@Nullable
	public static Object dbToLogical(@Nullable Object dbValue, @Nullable LogicalDataType logicalType, DBType dbType) {
		return logicalType == null ? dataConverter(dbType).toLogical(dbValue)
				: dataConverter(dbType).toLogical(dbValue, logicalType);
	}

	@Nullable
	public static Object logicalToDB(@Nullable Object value, DBType dbType) {     //Property -> SQL
		return dataConverter(dbType).toPhysical(value);
	}

	/**
	 * Maps a logical type to the Java class of its value, e.g. DECIMAL gives BigDecimal. LONG_TEXT
	 * and BINARY throw, as does any constant not listed.
	 */
	public static Class<?> nonLOBJavaType(LogicalDataType logicalType) {
		switch (logicalType) {
			case STRING:
				return String.class;
			case BOOLEAN:
				return Boolean.class;
			case TIMESTAMP:
				return Date.class;
			case DATE:
				return LocalDate.class;
			case BYTE_INTEGER:
				return Byte.class;
			case INTEGER:
				return Integer.class;
			case LONG_INTEGER:
				return Long.class;
			case SHORT_INTEGER:
				return Short.class;
			case DECIMAL:
				return BigDecimal.class;
			case UUID:
				return UUID.class;
			case LONG_TEXT:
			case BINARY:
				throw new RuntimeException("LogicalDataType is a LOB");
			default:
				throw new RuntimeException(logicalType + ": unexpected logicalType");
		}
	}

	@Deprecated
	public static Map<String, Object> convertMapLogicalToDB(Map<String, Object> map, DBType dbType) {
		Preconditions.checkNotNull(map);
		Preconditions.checkNotNull(dbType);
		DataConverter dataConverter = DataConverterFactory.newDataConverter(dbType);
		// Values are replaced inside a copy, so the caller's map keeps its original values.
		// Calling setValue during iteration is allowed because no keys change.
		Map<String, Object> converted = new HashMap<>(map);
		for (Map.Entry<String, Object> entry : converted.entrySet()) {
			entry.setValue(dataConverter.toPhysical(entry.getValue()));
		}
		return converted;
	}

	private static SqlTypedValue convertTypedDataLogicalToDB(TypedData typedData, DBType dbType,
	                                                         DataConverter dataConverter) {
		Object value = dataConverter.toPhysical(typedData.data());
		Integer type = dataConverter.toPhysicalType(typedData.type());
		String typeName = dataConverter.toPhysicalTypeName(typedData.type());
		// When the converter lacks either the SQL type code or the type name, the value is sent as
		// an unknown type rather than with partial metadata.
		return type == null || typeName == null ?
				SqlTypedValue.createForUnknownType(value)
				: SqlTypedValue.create(value, type, typeName);
	}

	public static SqlTypedValue convertTypedDataLogicalToDB(TypedData typedData, DBType dbType) {
		Preconditions.checkNotNull(typedData);
		Preconditions.checkNotNull(dbType);
		return convertTypedDataLogicalToDB(typedData, dbType, DataConverterFactory.newDataConverter(dbType));
	}

	public static Map<String, SqlTypedValue> convertTypedMapLogicalToDB(Map<String, TypedData> map, DBType dbType) {
		Preconditions.checkNotNull(map);
		Preconditions.checkNotNull(dbType);
		// One converter serves every entry, and an empty input map gives an empty result.
		DataConverter dataConverter = DataConverterFactory.newDataConverter(dbType);
		Map<String, SqlTypedValue> converted = new HashMap<>();
		for (Map.Entry<String, TypedData> entry : map.entrySet()) {
			TypedData typedData = entry.getValue();
			converted.put(entry.getKey(), convertTypedDataLogicalToDB(typedData, dbType, dataConverter));
		}
		return converted;
	}

	private static synchronized DataConverter dataConverter(DBType dbType) {
		// The class-wide lock makes the check-and-create atomic, so each DBType gets one
		// DefaultDataConverter that is reused for the life of the class.
		return dataConverters.computeIfAbsent(dbType, DefaultDataConverter::new);
	}

}
