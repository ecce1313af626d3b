/*
 * For one batch, reads the MI rows of every match group that holds more than one MI row of that
 * batch, together with the DU match pairs whose two records both belong to the batch and to the
 * same group. It hands each group to a callback. Both queries are sorted by B_MATCHGRP and passed
 * to `queryAndProcessParentChildRowGroups`, which joins MI rows (as parents) and DU rows (as
 * children) on the key that `matchGroupMapper` reads. The private helpers convert nullable or
 * vendor-typed columns, and each group's row counts reach the callback as `GroupReadCounts`.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.core.domain.MatchRuleName
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.dups.ConfidenceScoreType
import com.drarara.mdm.datahub.dups.ExclusionGroupId
import com.drarara.mdm.datahub.dups.MatchGroupId
import com.drarara.mdm.datahub.grouping.domain.DuRecord
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import com.drarara.mdm.datahub.grouping.jdbc.queryAndProcessParentChildRowGroups
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConverter
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.sql.ResultSet
import java.util.Date
import java.util.UUID
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

/**
 * Alias for the entity's key column, so the mapper can read it under one fixed name whatever the
 * physical column is called.
 */
private const val B_SDPK = "B_SDPK"

fun forEachMatchGroups(
	jdbcTemplate: NamedParameterJdbcTemplate,
	dataConverter: DataConverter,
	idColumnName: String,
	idColumnType: LogicalDataType,
	entityPhysicalName: String,
	batchId: BatchId,
	processGroup: (
		groupKey: MatchGroupId,
		miRecords: List<MiRecord>,
		duRecords: List<DuRecord>,
		groupReadStats: GroupReadCounts
	) -> Unit
) {
	// Table names are built by adding a prefix to the entity's physical name, for example CUSTOMER
	// gives MI_CUSTOMER and DU_CUSTOMER.
	val miTableName = "MI_$entityPhysicalName"
	val duTableName = "DU_$entityPhysicalName"

	// Both queries share this one binding set, since each of them refers only to :V_BATCHID.
	val bindings = MapSqlParameterSource().addValue(
		"V_BATCHID",
		batchId.longValue()
	)

	// When enabled, the outer MI query is also restricted to the records of the current batch
	val limitMiOuterQueryToBatchId = SystemProperties.booleanProp("xdm.integjob.match.refine.filterMiOuterQueryToBatchId", false)

	// The inner select keeps only groups with more than one row in the batch, which skips
	// singletons. The outer select returns every MI row of those groups, from any batch, unless
	// the property adds the batch filter. The optional clause carries its own '|' margins so that
	// `trimMargin` strips it like the other lines.
	val miQuery =
		"""
            |select 
            |  MI.B_MATCHGRP,
            |  MI.B_PUBID, 
            |  MI.B_SOURCEID,
            |  MI.B_CREDATE,
            |  MI.${idColumnName} $B_SDPK,
            |  MI.B_CONFSCORE,
            |  MI.B_CONFSCORETYPE,
            |  MI.B_CONFIRMEDSDPK,
            |  MI.B_XGRP
            |from 
            |  $miTableName MI
            |    inner join (
            |      select B_MATCHGRP 
            |      from $miTableName
            |      where B_BATCHID = :V_BATCHID
            |      group by B_MATCHGRP 
            |      having count(1) > 1
            |    ) MG on (MI.B_MATCHGRP = MG.B_MATCHGRP)
            ${if (limitMiOuterQueryToBatchId) """|where
               |  MI.B_BATCHID = :V_BATCHID""" else ""}
            |order by
            |  MI.B_MATCHGRP
        """.trimMargin()

	// Requiring MI2 to share MI's group keeps only pairs inside one group. The ordering by group
	// must match the MI query so that the parent and child rows can be paired by key.
	val duQuery =
		"""
        select 
          MI.B_MATCHGRP,
          DU.B_PUBID,
          DU.B_SOURCEID,
          DU.B_PUBID2,
          DU.B_SOURCEID2,
          DU.B_MATCHRULE,
          DU.B_MATCHSCORE
        from 
          $duTableName DU  
            inner join $miTableName MI on (DU.B_PUBID = MI.B_PUBID and DU.B_SOURCEID = MI.B_SOURCEID)
            inner join $miTableName MI2 on (DU.B_PUBID2 = MI2.B_PUBID and DU.B_SOURCEID2 = MI2.B_SOURCEID and MI2.B_MATCHGRP = MI.B_MATCHGRP)
        where 
            MI.B_BATCHID = :V_BATCHID
            and MI2.B_BATCHID = :V_BATCHID
        order by
            MI.B_MATCHGRP
        """
			.trimIndent()


	// Both queries use this key mapper, so B_MATCHGRP must be present in each select.
	val matchGroupMapper = RowMapper { rs, rowNum -> getMatchGroup(rs, "B_MATCHGRP") }

	// When the creation date is null, the current time is used instead. The key and the confirmed
	// key are converted according to `idColumnType`.
	val miRecordMapper =
		RowMapper { rs, _ ->
			MiRecord(
				FuzzyMatchedMasterRecordId.create(rs.getString("B_PUBID"), rs.getString("B_SOURCEID")),
				getTsAsUtilDate(rs, dataConverter, "B_CREDATE") ?: Date(),
				getGoldenId(rs, dataConverter, idColumnType, B_SDPK),
				getNullableInt(rs, "B_CONFSCORE"),
				getNullableConfScoreType(rs, "B_CONFSCORETYPE"),
				getGoldenId(rs, dataConverter, idColumnType, "B_CONFIRMEDSDPK"),
				null,
				null,
				null,
				null,
				getExclusionGroupId(rs, dataConverter, "B_XGRP")
			)
		}

	// `getInt` returns 0 when B_MATCHSCORE is SQL NULL. `valueOf` is applied to B_MATCHRULE as
	// read.
	val duRecordMapper =
		RowMapper { rs, _ ->
			DuRecord(
				FuzzyMatchedMasterRecordId.create(rs.getString("B_PUBID"), rs.getString("B_SOURCEID")),
				FuzzyMatchedMasterRecordId.create(rs.getString("B_PUBID2"), rs.getString("B_SOURCEID2")),
				MatchRuleName.valueOf(rs.getString("B_MATCHRULE")),
				rs.getInt("B_MATCHSCORE")
			)
		}

	// These running totals across all groups are updated inside the callback.
	var readGroupsCount = 0
	var readMiRecordsCount = 0
	var readDuRecordsCount = 0

	jdbcTemplate.queryAndProcessParentChildRowGroups(
		miQuery,
		bindings,
		matchGroupMapper,
		miRecordMapper,
		duQuery,
		bindings,
		matchGroupMapper,
		duRecordMapper,
	) { group ->

		readGroupsCount++

		val miRows = group.parentRows
		val duRecords = group.childRows

		// These are the counts for this group alone, passed to the callback next to its rows.
		val groupReadStats = GroupReadCounts(miRows.size, duRecords.size)

		readMiRecordsCount += miRows.size
		readDuRecordsCount += duRecords.size

		// Called once for each group that has MI rows, in the order in which groups arrive.
		processGroup(group.groupKey, miRows, duRecords, groupReadStats)
	}
}

/**
 * Any numeric type is converted through BigDecimal. `intValueExact` throws ArithmeticException for
 * a fractional value or one outside the Int range: for example 85.0 gives 85, while 85.5 throws.
 */
private fun getNullableInt(resultSet: ResultSet, columnName: String): Int? {
	val x = resultSet.getObject(columnName) ?: return null
	return ObjectUtils.numberToBigDecimal(x as Number).intValueExact()
}

/**
 * `valueOf` throws IllegalArgumentException when the text is not a constant name.
 */
private fun getNullableConfScoreType(resultSet: ResultSet, columnName: String): ConfidenceScoreType? {
	val x = resultSet.getString(columnName) ?: return null
	return ConfidenceScoreType.valueOf(x)
}

/**
 * A null column gives null. Otherwise the raw value is converted to the entity's logical key type
 * before it is wrapped.
 */
private fun getGoldenId(
	resultSet: ResultSet,
	dataConverter: DataConverter,
	idColumnType: LogicalDataType,
	columnName: String
): FuzzyMatchedGoldenRecordId? {
	val x = resultSet.getObject(columnName) ?: return null
	return FuzzyMatchedGoldenRecordId.create(dataConverter.toLogical(x, idColumnType))
}

/**
 * `!!` throws when the group is null, and `longValueExact` throws when the value is fractional or
 * outside the Long range.
 */
private fun getMatchGroup(resultSet: ResultSet, columnName: String): MatchGroupId {
	val x = resultSet.getBigDecimal(columnName)!!
	return MatchGroupId.fromInternalId(x.longValueExact())
}

/**
 * The raw value is converted as a UUID. The cast fails if the converter returns any other type.
 */
private fun getExclusionGroupId(resultSet: ResultSet, dataConverter: DataConverter, columnName: String): ExclusionGroupId? {
	val x = resultSet.getObject(columnName) ?: return null
	return ExclusionGroupId.fromInternalId(dataConverter.toLogical(x, LogicalDataType.UUID)!! as UUID)
}

/**
 * A null column gives null, which lets the caller apply its own default date.
 */
private fun getTsAsUtilDate(resultSet: ResultSet,dataConverter: DataConverter, columnName: String): Date? {
	val x = resultSet.getObject(columnName) ?: return null
	return dataConverter.toLogical(x, LogicalDataType.TIMESTAMP)!! as Date
}
