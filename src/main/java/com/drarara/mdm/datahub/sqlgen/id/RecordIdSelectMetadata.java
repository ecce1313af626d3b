package com.drarara.mdm.datahub.sqlgen.id;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds information regarding the columns in the ResultSet used to construct a {@link RecordID}
 * from a row.
 *
 */
@AutoValue
public abstract class RecordIdSelectMetadata {

  /** Selected result set aliases for the ID attributes, keyed by attribute name. */
  public abstract ImmutableMap<String, String> getIdAttributesResultSetAliases();

  /**
   * Data types used to convert each ID attribute value. Keyed by the same attribute names as the
   * aliases, which create enforces.
   */
  public abstract ImmutableMap<String, DataTypeInfo> getIdAttributesDataTypes();

  /**
   * Build a {@link RecordID} for the current row of the given result set.
   *
   * @param resultSet the result set to extract the row from.
   * @param dbType the source database type.
   * @return the created RecordId.
   * @throws SQLException in case of problem reading the attribute values from the row.
   */
  public RecordID createRecordIdFromResultSet(final ResultSet resultSet, final DBType dbType)
      throws SQLException {
    final ImmutableMap.Builder<String, Object> attributeValues = ImmutableMap.builder();

    // Iterates the alias keys in the map's own order. Because create checked that the key sets
    // match, the type lookup below always finds an entry.
    for (final String attributeName : getIdAttributesResultSetAliases().keySet()) {
      final String selectAlias = getIdAttributesResultSetAliases().get(attributeName);
      final DataTypeInfo dataTypeInfo = getIdAttributesDataTypes().get(attributeName);
      final Object dbValue = resultSet.getObject(selectAlias);
      final Object value = convertDbValue(dbValue, dataTypeInfo, dbType);

      // ImmutableMap.Builder rejects null values, so a conversion that yields null throws
      // NullPointerException here.
      attributeValues.put(attributeName, value);
    }

    return RecordID.create(attributeValues.build());
  }

  public static RecordIdSelectMetadata create(
      final ImmutableMap<String, String> idAttributesResultSetAliases,
      final ImmutableMap<String, DataTypeInfo> idAttributesDataTypes) {
    // Mismatched key sets fail here with IllegalArgumentException rather than later with a missing
    // data type. A null map throws NullPointerException here, before the constructor's own check.
    Preconditions.checkArgument(idAttributesResultSetAliases.keySet()
        .equals(idAttributesDataTypes.keySet()), "keys of map must match");

    return new AutoValue_RecordIdSelectMetadata(idAttributesResultSetAliases, idAttributesDataTypes);
  }

  private static Object convertDbValue(final Object dbValue, final DataTypeInfo dataTypeInfo,
      final DBType dbType) {
    final Object value = DataConversionUtil.dbToLogical(dbValue, dataTypeInfo, dbType);
    // Every numeric ID value becomes a BigDecimal, so the same key read as Integer or as Long ends
    // up with the same Java type.
    if (value instanceof Number) {
      return ObjectUtils.numberToBigDecimal((Number) value);
    }

    return value;
  }
}
