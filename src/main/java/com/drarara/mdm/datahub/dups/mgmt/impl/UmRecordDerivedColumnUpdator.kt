/*
 * Recomputes the derived columns B_CONFSCORE, B_CONFSCORETYPE and B_MASTERSCOUNT on the UM rows of
 * one load for a given set of golden records. It reads the UM master rows and the DU duplicate
 * pairs of those golden records with two queries that are both sorted by golden id. A shared
 * helper walks the two result sets together and hands over one group per golden id, holding its UM
 * rows as parents and its DU pairs as children. Each group is scored by a confidence score
 * computer and turned into one queued UPDATE. The final flush writes whatever updates are still
 * pending.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl

import com.drarara.commons.sql.SqlTypedValue
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.MatchRuleName
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.dups.ExclusionGroupId
import com.drarara.mdm.datahub.grouping.GroupingConfiguration
import com.drarara.mdm.datahub.grouping.confscore.ConfidenceScoreComputer
import com.drarara.mdm.datahub.grouping.confscore.DefaultConfidenceScoreComputer
import com.drarara.mdm.datahub.grouping.confscore.MatchGroup
import com.drarara.mdm.datahub.grouping.domain.DuRecord
import com.drarara.mdm.datahub.grouping.domain.MasterUserDecisionRecord
import com.drarara.mdm.datahub.grouping.domain.UserDecisionPairs
import com.drarara.mdm.datahub.grouping.jdbc.JdbcBatchUpdater
import com.drarara.mdm.datahub.grouping.jdbc.queryAndProcessParentChildRowGroups
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.model.logical.IEntity
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.core.namedparam.SqlParameterSource

/**
 * Updates derived columns of UM tables: B_CONFSCORE, B_CONFSCORETYPE and B_MASTERSCOUNT.
 * Access Mode: ParentChild
 */
internal class UmRecordDerivedColumnUpdator(
    private val dbType: DBType,
    private val jdbcTemplate: NamedParameterJdbcTemplate,
    private val entity: IEntity,
    private val loadId: LoadId
) {
    /**
     * One UM row as a user-decision record: the master id plus its optional exclusion group and
     * optional user-confirmed golden id, as consumed by UserDecisionPairs.fromRecords.
     */
    private data class UmUserDecisionRecord(
        override val id: FuzzyMatchedMasterRecordId,
        override val exclusionGroupId: ExclusionGroupId?,
        override val confirmedGoldenId: FuzzyMatchedGoldenRecordId?
    ) : MasterUserDecisionRecord

    /**
     * Both queries and the update are restricted to loadId, and each golden id becomes its own
     * bind parameter inside the IN lists.
     */
    fun updateUmDerivedColumn(goldenRecordIds: Collection<FuzzyMatchedGoldenRecordId>) {
        val scoreComputer = createScoreComputer()
        // Names parameters by position, so ids [a, b] become V_IN_GID_0 and V_IN_GID_1, and the IN
        // list reads ":V_IN_GID_0, :V_IN_GID_1". Each value is converted to the DB representation
        // of the primary key's logical type.
        val goldenIdParameters = goldenRecordIds
            .mapIndexed { index, id ->
                "V_IN_GID_$index" to DataConversionUtil.convertTypedDataLogicalToDB(
                    TypedData.create(
                        id.logicalId(),
                        idColumnType()
                    ), dbType
                )
            }.toMap()

        // The same parameter source feeds both queries, so it must hold every name they reference:
        // all V_IN_GID_n plus V_LOADID.
        val parameters = SqlTypedValue.toMapSqlParameterSource(
            goldenIdParameters +
                    mapOf("V_LOADID" to SqlTypedValue.createForUnknownType<Long>(loadId.longValue()))
        )

        // Both queries alias the golden id column as B_SDPK, so one mapper extracts the grouping
        // key for parents and children; a null golden id fails on the !!.
        val goldenIdMapper = RowMapper { rs, _ -> rs.getGoldenId(B_SDPK, idColumnType(), dbType)!! }
        // The ORDER BY on the golden id column is what makes the rows of one golden record arrive
        // contiguously, matching the child query's order for grouping.
        val umQuery = """
                |select 
                |  ${currentGoldenIdColumn()} $B_SDPK,
                |  B_PUBID,
                |  B_SOURCEID,
                |  B_CONFIRMEDSDPK,
                |  B_XGRP  
                |from ${umTableName()}
                |where 
                |  B_LOADID = :V_LOADID
                |  and ${currentGoldenIdColumn()} in (${goldenIdParameters.keys.joinToString(", ") { ":$it" }}) 
                |order by ${currentGoldenIdColumn()}
                |
            """.trimMargin()
        // The master id is built from B_PUBID and B_SOURCEID; the exclusion group and confirmed
        // golden id stay null when their columns are null.
        val umRecordMapper = RowMapper { rs, _ ->
            UmUserDecisionRecord(
                FuzzyMatchedMasterRecordId.create(
                    rs.getString("B_PUBID"),
                    rs.getString("B_SOURCEID")
                )!!,
                rs.getExclusionGroupId("B_XGRP", dbType),
                rs.getGoldenId("B_CONFIRMEDSDPK", idColumnType(), dbType)
            )
        }

        // The second UM join (UM2) plus the golden id equality keeps only DU pairs whose two
        // masters belong to the same golden record in this load. The ordering matches umQuery so
        // the children line up with their parent group.
        val duQuery = """
            |select 
            |  UM.${currentGoldenIdColumn()} $B_SDPK,
            |  DU.B_PUBID,
            |  DU.B_SOURCEID,
            |  DU.B_PUBID2,
            |  DU.B_SOURCEID2,
            |  DU.B_MATCHRULE,
            |  DU.B_MATCHSCORE
            |from 
            |  ${duTableName()} DU  
            |  inner join ${umTableName()} UM on (DU.B_PUBID = UM.B_PUBID and DU.B_SOURCEID = UM.B_SOURCEID)
            |  inner join ${umTableName()} UM2 on (DU.B_PUBID2 = UM2.B_PUBID and DU.B_SOURCEID2 = UM2.B_SOURCEID)
            |where 
            |  UM.B_LOADID = :V_LOADID
            |  and UM2.B_LOADID = :V_LOADID
            |  and UM.${currentGoldenIdColumn()} in (${goldenIdParameters.keys.joinToString(", ") { ":$it" }})
            |  and UM2.${currentGoldenIdColumn()} in (${goldenIdParameters.keys.joinToString(", ") { ":$it" }})
            |  and UM2.${currentGoldenIdColumn()} = UM.${currentGoldenIdColumn()}
            |order by
            |  UM.${currentGoldenIdColumn()}
            """.trimMargin()
        val duRecordMapper = RowMapper { rs, _ ->
            DuRecord(
                FuzzyMatchedMasterRecordId.create(
                    rs.getString("B_PUBID"),
                    rs.getString("B_SOURCEID")
                )!!,
                FuzzyMatchedMasterRecordId.create(
                    rs.getString("B_PUBID2"),
                    rs.getString("B_SOURCEID2")
                )!!,
                MatchRuleName.valueOf(rs.getString("B_MATCHRULE")),
                rs.getInt("B_MATCHSCORE")
            )
        }

        // The statement updates every UM row of a golden record in this load at once; updates are
        // queued here per group and sent in batches.
        val batchUpdater = JdbcBatchUpdater(
            jdbcTemplate, 1000,
            """
                |update ${umTableName()}
                |set
                |   B_CONFSCORE = :B_CONFSCORE,
                |   B_CONFSCORETYPE = :B_CONFSCORETYPE,
                |   B_MASTERSCOUNT= :B_MASTERSCOUNT
                |where 
                |   B_LOADID = :V_LOADID
                |   and ${currentGoldenIdColumn()} = :B_SDPK
                    """.trimMargin(), null
        )

        // The lambda runs once per golden id with that id's UM rows and DU rows.
        jdbcTemplate.queryAndProcessParentChildRowGroups(
            umQuery,
            parameters!!,
            goldenIdMapper,
            umRecordMapper,
            duQuery,
            parameters,
            goldenIdMapper, duRecordMapper
        ) { group ->
            val goldenId = group.groupKey
            val umRecords = group.parentRows
            val duRecords = group.childRows
            // Splits the UM rows' user decisions into confirmed and split master pairs for the
            // score computation.
            val userDecisionPairs = UserDecisionPairs.fromRecords(umRecords)
            // A golden record with a single master has nothing to compare, so both score columns
            // are written as null and B_MASTERSCOUNT as 1.
            val score =
                if (umRecords.size == 1)
                    null
                else {
                    // If two DU rows yield the same master pair, toMap keeps the later row's
                    // score.
                    scoreComputer.computeConfidenceScore(
                        MatchGroup(
                            umRecords.map { it.id }.toSet(),
                            duRecords
                                .map { it.masterIdPair() to it.matchScore }
                                .toMap(),
                            userDecisionPairs.userConfirmedPairs,
                            userDecisionPairs.userSplitPairs
                        )
                    )
                }
            // Keys must match the placeholders of the batch UPDATE; a null score yields typed
            // nulls for both score columns.
            val updateTypedDataParamereters = mapOf(
                "B_CONFSCORE" to TypedData.create(score?.score, LogicalDataType.INTEGER),
                "B_CONFSCORETYPE" to TypedData.create(score?.type?.name, LogicalDataType.STRING),
                "B_SDPK" to goldenId.goldenIdTypedData(),
                "V_LOADID" to TypedData.create(loadId.longValue(), LogicalDataType.LONG_INTEGER),
                "B_MASTERSCOUNT" to TypedData.create(umRecords.size, LogicalDataType.LONG_INTEGER)
            )
            val sqlParameterSource = SqlTypedValue.toMapSqlParameterSource(
                DataConversionUtil.convertTypedMapLogicalToDB(
                    updateTypedDataParamereters, dbType
                )
            )!!
            batchUpdater.update(sqlParameterSource)
        }
        // Without this call, the updates still queued in the last unfilled batch would never reach
        // the database.
        batchUpdater.flush()

    }

    private fun idColumnType() = entity.pkAttribute.logicalType

    /**
     * The limit passed in is the default averaged transitive match score limit when the entity's
     * matcher uses transitive scores, and 0 otherwise.
     */
    private fun createScoreComputer(): ConfidenceScoreComputer =
        DefaultConfidenceScoreComputer(
            if (entity.matcher.isUseTransitiveMatchScore)
                GroupingConfiguration.defaultAveragedTransitiveMatchScoreUseLimit()
            else
                0
        )

    /**
     * Binds B_SDPK in the UPDATE using the primary key's logical type, so it matches the DB
     * representation used in the queries.
     */
    private fun FuzzyMatchedGoldenRecordId.goldenIdTypedData() =
        TypedData.create(
            logicalId(),
            entity.pkAttribute.dataTypeInfo.logicalType
        )

    /**
     * Tables are named by prefixing the entity's physical name, e.g. CUSTOMER gives DU_CUSTOMER
     * and UM_CUSTOMER.
     */
    private fun duTableName() = "DU_${entityPhysicalName()}"
    private fun umTableName() = "UM_${entityPhysicalName()}"

    private fun entityPhysicalName() = entity.physicalName
    /**
     * The UM table's primary key column holds the current golden id of each master row.
     */
    private fun currentGoldenIdColumn() = entity.pkAttribute.physicalName

    companion object {
        /**
         * Alias under which both queries return the golden id, read back by goldenIdMapper.
         */
        private const val B_SDPK = "B_SDPK"
    }
}
