/*
 * Provides ResultSet helpers that read nullable columns and turn the database values into golden
 * record ids and exclusion group ids through DataConversionUtil.
 */
@file:JvmName("UmRecordDerivedColumnUpdatorKt")

package com.drarara.mdm.datahub.dups.mgmt.impl

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.dups.ExclusionGroupId
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.sql.ResultSet
import java.util.UUID

/**
 * Returns null for SQL NULL; otherwise converts the raw value to the given logical type before
 * wrapping it.
 */
internal fun ResultSet.getGoldenId(
    columnName: String,
    idColumnType: LogicalDataType,
    dbType: DBType
) = getObject(columnName)?.let {
    FuzzyMatchedGoldenRecordId.create(DataConversionUtil.dbToLogical(it, idColumnType, dbType))
}

/**
 * The raw value is converted as LogicalDataType.UUID and cast to UUID, so a non-UUID result throws
 * ClassCastException.
 */
internal fun ResultSet.getExclusionGroupId(columnName: String, dbType: DBType) =
    getObject(columnName)?.let {
        ExclusionGroupId.fromInternalId(
            DataConversionUtil.dbToLogical(
                it,
                LogicalDataType.UUID,
                dbType
            ) as UUID
        )
    }
