/*
 * Adds one statistics-analysis task for a table to a task container, with the SQL chosen by the
 * configured DBType. The analyze-stats job parameter decides whether a task is made at all. For
 * Oracle that parameter is read as a boolean. For PostgreSQL and SQL Server it goes through a
 * dialect parser, and an empty result means no task. Each created task gets the configurer's
 * defaults right after it is added to the container.
 */
package com.drarara.mdm.datahub.engine.integjob.impl

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.oracle.OracleDialect
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.PostgreSqlAnalyzeConfig
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.PostgreSqlAnalyzeConfigParser
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.SQLServerAnalyzeConfig
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.SQLServerAnalyzeConfigParser
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition
import com.drarara.platform.repository.domain.repository.CommitMode
import com.drarara.platform.repository.job.adapter.ITaskDefContainer
import org.slf4j.LoggerFactory
import java.util.Optional

class AnalyzeStatsTaskFactory(
        val dbType: DBType,
        val jobParams: ModelJobParams,
        val taskDefinitionConfigurer: TaskDefinitionConfigurer
) {
    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * The parsers are created once per factory and reused for every table it handles.
     */
    private val postgreSqlConfigParser = PostgreSqlAnalyzeConfigParser()
    private val sqlServerConfigParser = SQLServerAnalyzeConfigParser()

    /**
     * Appends at most one task; Snowflake and unlisted types only log and add nothing.
     */
    fun appendAnalyzeStatsTask(container: ITaskDefContainer, taskName: String, tableName: String) {
        when (dbType) {
            DBType.POSTGRESQL -> createPostgreSqlAnalyzeStatsTask(container, taskName, tableName)
            DBType.ORACLE -> createOracleAnalyzeStatsTask(container, taskName, tableName)
            DBType.SQLSERVER -> createSqlServerAnalyzeStatsTask(container, taskName, tableName)
            DBType.SNOWFLAKE -> logger.debug("skip analyze task generation (not needed for {})", dbType)
            else -> logger.warn("Analyze statistics not supported for DbType {}", dbType)
        }
    }

    /**
     * Returns null and adds nothing when the analyze-stats flag resolves to false.
     */
    private fun createOracleAnalyzeStatsTask(container: ITaskDefContainer, taskName: String, tableName: String): AbstractAtomicTaskDefinition? =
            parseOracleParamAnalyzeStats(jobParams).takeIf { it }?.let {
                val sql = OracleDialect.analyzeTableStats(tableName)
                container.addDBDDLTaskDefinition(taskName, sql)!!.also(taskDefinitionConfigurer::configureDefaults)
            }

    /**
     * If the configured value throws IllegalArgumentException while being parsed, the descriptor's
     * default value is parsed instead, so a malformed setting falls back to the default rather
     * than aborting task creation.
     */
    private fun parseOracleParamAnalyzeStats(jobParams: ModelJobParams): Boolean = try {
        ModelJobParamDescriptor.BooleanModelJobParamDescriptor.parseParamBooleanValue(jobParams.parameterValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS) as String?)
    } catch (e: IllegalArgumentException) {
        ModelJobParamDescriptor.BooleanModelJobParamDescriptor.parseParamBooleanValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS.defaultValue)
    }

    private fun createPostgreSqlAnalyzeStatsTask(container: ITaskDefContainer,
                                                 taskName: String, tableName: String): AbstractAtomicTaskDefinition? =
            (jobParams.parameterValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS) as String?).let { analyzeStatsStrValue ->
                postgreSqlConfigParser.parseAnalyzeStatsParameterValue(analyzeStatsStrValue).takeIf(Optional<*>::isPresent)?.let {
                    val sql = (it.get() as PostgreSqlAnalyzeConfig).buildAnalyzeStatement(tableName)
                    // Registered as an update task, unlike the DDL tasks used for Oracle and SQL
                    // Server.
                    container.addDBUpdateTaskDefinition(taskName, sql)!!.also(taskDefinitionConfigurer::configureDefaults).also {
                        // Set after configureDefaults so that auto-commit overrides any commit
                        // mode the defaults may apply.
                        it.commitMode = CommitMode.AUTO
                    }
                }
            }

    private fun createSqlServerAnalyzeStatsTask(container: ITaskDefContainer, taskName: String, tableName: String): AbstractAtomicTaskDefinition? =
            (jobParams.parameterValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS) as String?).let { analyzeStatsStrValue ->
                sqlServerConfigParser.parseAnalyzeStatsParameterValue(analyzeStatsStrValue).takeIf(Optional<*>::isPresent)?.let {
                    // The Optional's content is cast to the SQL Server config, which builds the
                    // statement for this table.
                    val sql = (it.get() as SQLServerAnalyzeConfig).buildAnalyzeStatement(tableName)
                    container.addDBDDLTaskDefinition(taskName, sql)!!.also(taskDefinitionConfigurer::configureDefaults)
                }
            }


}
