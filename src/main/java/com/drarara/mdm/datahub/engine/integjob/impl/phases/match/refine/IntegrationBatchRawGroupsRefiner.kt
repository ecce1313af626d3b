/*
 * Refines the match groups of one integration batch for one entity table. Inside a new
 * transaction, forEachMatchGroups streams each group with its MI and DU records. Each group goes
 * to a GroupRefiner, and the changed MI records it returns are handed to a MiBatchUpdater, which
 * is flushed once after the last group. A stats recorder brackets every phase (read, refine,
 * update, flush), and its counters become the returned RefineGroupsStats. Golden ids come from the
 * named sequence when one is given, otherwise from random UUIDs; suggestion ids always come from
 * SEQ_MATCHGRP.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.executeNonNull
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.dups.SuggestionId
import com.drarara.mdm.datahub.grouping.GroupingConfiguration
import com.drarara.mdm.datahub.grouping.confscore.DefaultConfidenceScoreComputer
import com.drarara.mdm.datahub.grouping.decision.DefaultMatchGroupSystemDecisionComputer
import com.drarara.mdm.datahub.grouping.jdbc.CachedSequenceProvider
import com.drarara.mdm.datahub.grouping.refiner.GoldenIdGenerator
import com.drarara.mdm.datahub.grouping.refiner.GroupRefiner
import com.drarara.mdm.datahub.grouping.refiner.MatchGroupData
import com.drarara.mdm.datahub.grouping.refiner.SuggestionIdGenerator
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConverterFactory
import com.drarara.mdm.runtime.model.common.LogicalDataType
import org.slf4j.LoggerFactory
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import java.util.UUID
import javax.sql.DataSource

/**
 * A null idSequenceName switches golden ids to random UUIDs. fetchSize, 10,000 unless given, is
 * applied to every query run through the shared template.
 */
class IntegrationBatchRawGroupsRefiner @JvmOverloads constructor(
        private val dataSource: DataSource,
        private val idColumnName: String,
        private val idColumnType: LogicalDataType,
        private val idSequenceName: String?,
        private val entityPhysicalName: String,
        private val groupingConfiguration: GroupingConfiguration,
        fetchSize: Int = 10_000
) {

    private val logger = LoggerFactory.getLogger(javaClass)
    private val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
    /**
     * The database type is read once here and then picks the batch size, the data converter and
     * how the sequence providers fetch values.
     */
    private val dbType = DBMeta.getMeta(dataSource).dbType

    // Configurable through system properties.
    private val statsLogInterval: Int = SystemProperties.intProp("xdm.IntegrationBatchRawGroupsRefiner.logInterval", 1000)
    private val useStatsMBean: Boolean = SystemProperties.booleanProp("xdm.IntegrationBatchRawGroupsRefiner.useStatsMBean", false)

    /**
     * The property overrides the default, which is 50,000 rows per batch on Snowflake and 1000 on
     * every other database.
     */
    private val batchUpdateSize: Int = SystemProperties.intProp("xdm.IntegrationBatchRawGroupsRefiner.batchUpdateSize", when (dbType) {
        DBType.SNOWFLAKE -> 50_000
        else -> 1000
    })

    init {
        // Setting the fetch size on the inner template covers all reads of this instance,
        // including the group stream in refineGroups.
        jdbcTemplate.jdbcTemplate.fetchSize = fetchSize
    }

    /**
     * Runs the whole refinement for one batch and returns the counters the recorder gathered. Each
     * call builds its own generators, refiner and updater, so nothing but the JDBC template is
     * shared between calls.
     */
    fun refineGroups(batchId: BatchId): RefineGroupsStats {
        val statsRecorder = IntegrationJobRefineStatsRecorder(batchId, entityPhysicalName)
        // The MBean is registered only when the property is set. The finally block unregisters it
        // under the same condition, even when refinement throws.
        if (useStatsMBean) {
            statsRecorder.registerMBean()
        }
        try {

            val txManager = DataSourceTransactionManager(dataSource)
            // PROPAGATION_REQUIRES_NEW runs the block in its own transaction, suspending any
            // transaction the caller has open. executeNonNull yields the block's result, here
            // refineStats.
            return TransactionTemplate(txManager, DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).executeNonNull {

                logger.debug(logPrefix(batchId) + " - Started")

                val dataConverter = DataConverterFactory.newDataConverter(dbType)

                val goldenIdGenerator = createGoldenIdGenerator(dbType, jdbcTemplate, idSequenceName)

                val suggestionIdGenerator = createSuggestionIdGenerator(dbType, jdbcTemplate)

                val computer = GroupRefiner(
                        groupingConfiguration.useIterativeGrouping,
                        DefaultConfidenceScoreComputer(groupingConfiguration.averagedTransitiveMatchScoreUseLimit),
                        DefaultMatchGroupSystemDecisionComputer(
                                groupingConfiguration.mergePolicy,
                                groupingConfiguration.autoConfirmPolicy),
                        goldenIdGenerator,
                        suggestionIdGenerator
                )

                // use closes the updater when the block ends, whether normally or by exception.
                MiBatchUpdater(
                        jdbcTemplate, entityPhysicalName, idColumnName, idColumnType,
                        dataConverter, batchUpdateSize, dbType, dataSource
                ).use { miBatchUpdater ->
                    statsRecorder.startGroupRead()
                    forEachMatchGroups(
                            jdbcTemplate, dataConverter,
                            idColumnName, idColumnType,
                            entityPhysicalName, batchId
                    ) { groupId, miRecords, duRecords, stats ->
                        statsRecorder.finishGroupRead(groupId, stats)

                        statsRecorder.startRefineGroup(groupId)
                        // The recorder counts the size of this returned list as the MI updates for
                        // the group.
                        val changedMiRecords = computer.refineGroup(MatchGroupData.fromMiAndDuRecords(miRecords, duRecords))
                        statsRecorder.stopRefine(groupId)

                        statsRecorder.startMiUpdate()
                        miBatchUpdater.updateAll(changedMiRecords)
                        statsRecorder.finishMiUpdate(changedMiRecords.size)

                        // The first group is logged on its own so early timings show up without
                        // waiting for a full interval.
                        if (logger.isDebugEnabled && statsRecorder.refinedGroupCount == 1) {
                            logger.debug(
                                    """
                                    |${logPrefix(batchId)} - First Group Processed so far:"
                                    ${statsRecorder.buildStatsMessage().prependIndent("|  ")}
                                        """.trimMargin()
                            )
                        }
                        // With the default interval of 1000, the stats are logged after groups
                        // 1000, 2000 and so on.
                        if (logger.isDebugEnabled && statsRecorder.refinedGroupCount % statsLogInterval == 0) {
                            logger.debug(
                                    """
                                    |${logPrefix(batchId)} - ${statsRecorder.refinedGroupCount} groups processed:"
                                    ${statsRecorder.buildStatsMessage().prependIndent("|  ")}
                                        """.trimMargin()
                            )
                        }
                        statsRecorder.startGroupRead()
                    }
                    statsRecorder.finishForEachGroup()

                    statsRecorder.startMiUpdateFlush()
                    // Flushing after the loop and inside the transaction makes the updater write
                    // whatever is still pending before the transaction ends.
                    miBatchUpdater.flush()
                    statsRecorder.finishMiUpdateFlush()

                    // The stats are taken after the flush, so the counters reflect the finished
                    // run.
                    val refineStats = RefineGroupsStats(
                            statsRecorder.refinedGroupCount, statsRecorder.readMiRecordsCount, statsRecorder.readDuRecordsCount,
                            statsRecorder.miUpdatesCount)
                    if (logger.isDebugEnabled) {
                        val logMessage = """
                            |${logPrefix(batchId)} - Done:                        
                            ${statsRecorder.buildStatsMessage().prependIndent("|  ")}
                                    """.trimMargin()
                        logger.debug(logMessage)
                    }
                    refineStats
                }
            }
        } finally {
            if (useStatsMBean) {
                statsRecorder.unregisterMBean()
            }
        }
    }

    private fun logPrefix(batchId: BatchId): String {
        return "Refine non singleton groups for BatchId " + batchId.longValue() + " and entityPhysicalName " + entityPhysicalName
    }

    /**
     * Each new suggestion id is the next value of SEQ_MATCHGRP, read through a
     * CachedSequenceProvider. Only the returned generator holds that provider.
     */
    internal fun createSuggestionIdGenerator(
            dbType: DBType,
            jdbcTemplate: NamedParameterJdbcTemplate): SuggestionIdGenerator {
        val sequence = CachedSequenceProvider(dbType, jdbcTemplate, "SEQ_MATCHGRP")
        return object : SuggestionIdGenerator {
            override fun newSuggestionId(): SuggestionId {
                // The cast throws ClassCastException if the provider returns something that is not
                // a Number.
                return SuggestionId.fromMatchGroup(sequence.nextValue() as Number)
            }
        }
    }

    /**
     * The generator returned depends only on whether idSequenceName is null. The UUID branch
     * touches neither dbType nor the template.
     */
    fun createGoldenIdGenerator(
            dbType: DBType,
            jdbcTemplate: NamedParameterJdbcTemplate,
            idSequenceName: String?): GoldenIdGenerator {
        if (idSequenceName == null) {
            return object : GoldenIdGenerator {
                override fun newGoldenId(): FuzzyMatchedGoldenRecordId {
                    return FuzzyMatchedGoldenRecordId.create(UUID.randomUUID())
                }
            }
        } else {
            // The provider is created once and captured by the anonymous generator, so all golden
            // ids from one generator come from the same provider.
            val sequence = CachedSequenceProvider(dbType, jdbcTemplate, idSequenceName)
            return object : GoldenIdGenerator {
                override fun newGoldenId(): FuzzyMatchedGoldenRecordId {
                    return FuzzyMatchedGoldenRecordId.create(sequence.nextValue())
                }
            }
        }
    }

    /**
     * Holds the four totals of one refineGroups run, in the order the recorder supplies them.
     */
    data class RefineGroupsStats(
            val readGroupsCount: Int,
            val readMiRecordsCount: Int,
            val readDuRecordsCount: Int,
            val updatedMiRecordsCount: Int
    ) {
        /**
         * Renders one line per counter with the numbers right-aligned in columns.
         */
        override fun toString(): String {
            return """
                Groups:      ${readGroupsCount.padded()} 
                MI Read:     ${readMiRecordsCount.padded()}
                DU Read:     ${readDuRecordsCount.padded()}
                MI Updates:  ${updatedMiRecordsCount.padded()} 
                """.trimIndent()
        }

        /**
         * Left-pads the number to padLength characters. For example, 42 becomes ten spaces
         * followed by 42, while a number longer than 12 digits is left unchanged.
         */
        private fun Number.padded(padLength: Int = 12) =
                this.toString().padStart(padLength)

    }
}
