/*
 * Writes match-refinement results from MiRecord objects back into the MI_<entity> table, finding
 * each row by its publisher id and source id. Each record becomes one parameter map through
 * toUpdateParameters, which both write paths share. On Snowflake the maps go to
 * SFJdbcBatchUpdater, which works with an Avro stage created at construction and a set-based
 * UPDATE ... FROM that stage. On other databases they go to JdbcBatchUpdater with a
 * named-parameter UPDATE. Parameter names must match the SQL placeholders, the Avro field names
 * and the stage column paths.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.dups.ConfidenceScoreType
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus
import com.drarara.mdm.datahub.dups.SuggestionId
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import com.drarara.mdm.datahub.grouping.jdbc.IJdbcBatchUpdater
import com.drarara.mdm.datahub.grouping.jdbc.JdbcBatchUpdater
import com.drarara.mdm.datahub.grouping.jdbc.SFJdbcBatchUpdater
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConverter
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.sql.SQLException
import javax.sql.DataSource
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.core.namedparam.SqlParameterSource

/**
 * batchUpdateSize applies only on the non-Snowflake path; the Snowflake path always uses 50000.
 * dbType alone picks the path, and datasource is passed only to the Snowflake updater.
 */
class MiBatchUpdater(
    jdbcTemplate: NamedParameterJdbcTemplate,
    entityPhysicalName: String,
    idColumnName: String,
    private val idColumnType: LogicalDataType,
    private val dataConverter: DataConverter,
    batchUpdateSize: Int = 1000,
    dbType: DBType,
    datasource: DataSource
) : AutoCloseable {

    companion object {
        /**
         * One key used in four places: the parameter map, the Avro field name, the :GOLDEN_ID
         * placeholder and the $1:GOLDEN_ID path. Renaming it means all four must still agree.
         */
        private const val GOLDEN_ID = "GOLDEN_ID"
    }
    private val idType = idColumnType
    /**
     * Field names mirror the keys put by toUpdateParameters. GOLDEN_ID and B_CONFIRMEDSDPK follow
     * the id column type: for LONG_INTEGER both become "long", for any other type both become
     * "string". Every field except the id, source and publisher fields is a nullable union with a
     * null default.
     */
    private val miAvroSchema = """{
        "type":"record",
        "name":"BatchRecord",
        "fields":[
            {"name":"$GOLDEN_ID", "type":"${if(idType == LogicalDataType.LONG_INTEGER) "long" else "string"}"},
            {"name":"B_SOURCEID", "type":"string"},
            {"name":"B_PUBID", "type":"string"},
            {"name":"B_CONFSCORE", "type":["null","float"], "default": null},
            {"name":"B_CONFSCORETYPE", "type":["null","string"], "default": null},
            {"name":"B_CONFIRMEDSDPK", "type":["null","${if(idType == LogicalDataType.LONG_INTEGER) "long" else "string"}"], "default": null},
            {"name":"B_CONFIRMATIONSTATUS", "type":["null","string"], "default": null},
            {"name":"B_HASSUGGMERGE", "type":["null","boolean"], "default": null},
            {"name":"B_SUGGMERGEID", "type":["null","long"], "default": null},
            {"name":"B_SUGGMERGECONFSCORE", "type":["null","float"], "default": null},
            {"name":"B_SUGGMERGECONFSCORETYPE", "type":["null","string"], "default": null},
            {"name":"B_SUGGMERGEMASTERSCOUNT", "type":["null","long"], "default": null}
        ]
    }"""


    private val stageName = "MI_${entityPhysicalName}_STAGE"
    /**
     * Kotlin runs property initializers in declaration order. miAvroSchema and stageName must
     * therefore stay above this line, or they would still be null when passed here.
     */
    private val jdbcBatchUpdater: IJdbcBatchUpdater = if (dbType == DBType.SNOWFLAKE) SFJdbcBatchUpdater(
        jdbcTemplate = jdbcTemplate,
        batchUpdateSize = 50000,
        sql = updateSetMiQuery(entityPhysicalName, idColumnName),
        dataSource = datasource,
        avroJsonSchema = miAvroSchema,
        stageName = stageName
    ) else JdbcBatchUpdater(
        jdbcTemplate,
        batchUpdateSize,
        updateMiQuery(entityPhysicalName, idColumnName),
        null
    )

    /**
     * Runs after jdbcBatchUpdater is built, so the stage exists before any update, flush or close
     * call reaches the delegate.
     */
    init {
        if (dbType == DBType.SNOWFLAKE) {
            setTheStageForSF(jdbcTemplate);
        }
    }

    private fun setTheStageForSF(jdbcTemplate: NamedParameterJdbcTemplate) {
        // Uses the plain JdbcTemplate because the statement has no parameters. The stage reads
        // files as Avro, matching miAvroSchema.
        jdbcTemplate.jdbcTemplate.execute("CREATE OR REPLACE STAGE  $stageName  FILE_FORMAT = (TYPE = 'AVRO')")
    }

    /**
     * Converts every record before handing the whole list to the delegate in a single call. An
     * empty list is passed through as empty.
     */
    fun updateAll(miRecords: List<MiRecord>) {
        this.jdbcBatchUpdater.updateAll(miRecords.map{toUpdateParameters(it)})
    }

    /**
     * When the row actually reaches the database depends on the delegate's batching.
     */
    fun update(miRecord: MiRecord) {
        this.jdbcBatchUpdater.update(toUpdateParameters(miRecord))
    }

    /**
     * Only delegates; this class holds no pending rows of its own.
     */
    fun flush() {
        this.jdbcBatchUpdater.flush()
    }

    fun totalTimeMillis(): Long {
        return this.jdbcBatchUpdater.totalTimeMillis()
    }

    @Throws(SQLException::class)
    override fun close() {
        // SQLException from the delegate propagates unchanged.
        this.jdbcBatchUpdater.close()
    }



    /**
     * B_PUBID and B_SOURCEID appear only in the WHERE clause and are never updated. A record whose
     * pair matches no row updates nothing. idColumnName is placed into the SQL text as it is, not
     * bound as a parameter.
     */
    private fun updateMiQuery(entityPhysicalName: String, idColumnName: String) = """
        update MI_${entityPhysicalName} 
        set
            -- Current Golden
            ${idColumnName} = :${GOLDEN_ID}, 
            B_CONFSCORE = :B_CONFSCORE,
            B_CONFSCORETYPE = :B_CONFSCORETYPE,
            -- Confirmed Golden
            B_CONFIRMEDSDPK = :B_CONFIRMEDSDPK,
            B_CONFIRMATIONSTATUS = :B_CONFIRMATIONSTATUS, 
            -- Suggestion
            B_HASSUGGMERGE = :B_HASSUGGMERGE,
            B_SUGGMERGEID = :B_SUGGMERGEID,
            B_SUGGMERGECONFSCORE = :B_SUGGMERGECONFSCORE,
            B_SUGGMERGECONFSCORETYPE = :B_SUGGMERGECONFSCORETYPE,
            B_SUGGMERGEMASTERSCOUNT = :B_SUGGMERGEMASTERSCOUNT
        where 
            B_PUBID = :B_PUBID 
            and B_SOURCEID = :B_SOURCEID  
        """.trimIndent()

    /**
     * $1 is each staged Avro record, and $1:FIELD reads one field from it. GOLDEN_ID is aliased to
     * idColumnName so the SET clause can read S.<idColumn>. Target rows are joined on the same
     * publisher/source pair as the named-parameter query.
     */
    private fun updateSetMiQuery(entityPhysicalName: String, idColumnName: String) = """
        update MI_${entityPhysicalName} T 
        set
            -- Current Golden
            ${idColumnName} = S.${idColumnName}, 
            B_CONFSCORE = S.B_CONFSCORE,
            B_CONFSCORETYPE = S.B_CONFSCORETYPE,
            -- Confirmed Golden
            B_CONFIRMEDSDPK = S.B_CONFIRMEDSDPK,
            B_CONFIRMATIONSTATUS = S.B_CONFIRMATIONSTATUS, 
            -- Suggestion
            B_HASSUGGMERGE = S.B_HASSUGGMERGE,
            B_SUGGMERGEID = S.B_SUGGMERGEID,
            B_SUGGMERGECONFSCORE = S.B_SUGGMERGECONFSCORE,
            B_SUGGMERGECONFSCORETYPE = S.B_SUGGMERGECONFSCORETYPE,
            B_SUGGMERGEMASTERSCOUNT = S.B_SUGGMERGEMASTERSCOUNT
        from (
            SELECT
                $1:${GOLDEN_ID} ${idColumnName},
                $1:B_SOURCEID B_SOURCEID,
                $1:B_PUBID B_PUBID,
                $1:B_CONFSCORE B_CONFSCORE,
                $1:B_CONFSCORETYPE B_CONFSCORETYPE,
                $1:B_CONFIRMEDSDPK B_CONFIRMEDSDPK,
                $1:B_CONFIRMATIONSTATUS B_CONFIRMATIONSTATUS,
                $1:B_HASSUGGMERGE B_HASSUGGMERGE,
                $1:B_SUGGMERGEID B_SUGGMERGEID,
                $1:B_SUGGMERGECONFSCORE B_SUGGMERGECONFSCORE,
                $1:B_SUGGMERGECONFSCORETYPE B_SUGGMERGECONFSCORETYPE,
                $1:B_SUGGMERGEMASTERSCOUNT B_SUGGMERGEMASTERSCOUNT
           FROM @MI_${entityPhysicalName}_STAGE 
        ) S
        where 
            T.B_PUBID = S.B_PUBID 
            and T.B_SOURCEID = S.B_SOURCEID  
        """.trimIndent()


    /**
     * Puts all twelve keys into the map, including null values. This lets every placeholder and
     * every Avro field resolve for each record.
     */
    private fun toUpdateParameters(miRecord: MiRecord): SqlParameterSource {
        val mapSqlParameterSource = MapSqlParameterSource()

        // Current Golden
        addGoldenId(mapSqlParameterSource, GOLDEN_ID, miRecord.goldenId)
        addLogicalValue(
            mapSqlParameterSource,
            "B_CONFSCORE",
            miRecord.goldenConfidenceScore,
            LogicalDataType.LONG_INTEGER
        )
        addConfidenceScoreType(
            mapSqlParameterSource,
            "B_CONFSCORETYPE",
            miRecord.goldenConfidenceScoreType
        )
        // Confirmed Golden
        addGoldenId(mapSqlParameterSource, "B_CONFIRMEDSDPK", miRecord.confirmedGoldenId)
        addConfirmationStatus(
            mapSqlParameterSource,
            "B_CONFIRMATIONSTATUS",
            miRecord.confirmationStatus
        )
        // Suggestion
        addSuggestionId(mapSqlParameterSource, "B_SUGGMERGEID", miRecord.suggestionId)
        // Derived, not read from the record. For example, suggestionId null gives B_SUGGMERGEID
        // null and B_HASSUGGMERGE false; any non-null id gives true.
        addLogicalValue(
            mapSqlParameterSource,
            "B_HASSUGGMERGE",
            miRecord.suggestionId != null,
            LogicalDataType.BOOLEAN
        )
        addLogicalValue(
            mapSqlParameterSource,
            "B_SUGGMERGECONFSCORE",
            miRecord.suggestionConfidenceScore,
            LogicalDataType.LONG_INTEGER
        )
        addConfidenceScoreType(
            mapSqlParameterSource,
            "B_SUGGMERGECONFSCORETYPE",
            miRecord.suggestionConfidenceScoreType
        )
        addLogicalValue(
            mapSqlParameterSource,
            "B_SUGGMERGEMASTERSCOUNT",
            miRecord.suggestionMastersCount,
            LogicalDataType.LONG_INTEGER
        )
        // These two keys locate the row: a WHERE placeholder on one path and the stage join column
        // on the other.
        addLogicalValue(mapSqlParameterSource, "B_PUBID", miRecord.id.publisherIdString(), LogicalDataType.STRING)
        addLogicalValue(mapSqlParameterSource, "B_SOURCEID", miRecord.id.sourceId(), LogicalDataType.STRING)
        return mapSqlParameterSource
    }

    /**
     * Asks dataConverter for the SQL type code, the type name and the physical value. If both type
     * code and type name are non-null, the value is bound with explicit typing. Otherwise it is
     * bound untyped and Spring infers the type. A null logicalValue still goes through toPhysical.
     */
    private fun addLogicalValue(
        mapSqlParameterSource: MapSqlParameterSource,
        paramName: String,
        logicalValue: Any?,
        dataType: LogicalDataType
    ) {
        val idSqlType = dataConverter.toPhysicalType(dataType)
        val idSqlTypeName = dataConverter.toPhysicalTypeName(dataType)
        val physicalValue = dataConverter.toPhysical(logicalValue)
        if (idSqlTypeName != null && idSqlType != null) mapSqlParameterSource.addValue(
            paramName,
            physicalValue,
            idSqlType,
            idSqlTypeName
        )
        else mapSqlParameterSource.addValue(paramName, physicalValue)
    }

    private fun addGoldenId(
        mapSqlParameterSource: MapSqlParameterSource,
        paramName: String,
        fuzzyMatchedGoldenRecordId: FuzzyMatchedGoldenRecordId?
    ) {
        // Uses idColumnType, so both the current and the confirmed golden id are bound with the
        // entity id column's type. A null id binds a null value.
        addLogicalValue(
            mapSqlParameterSource,
            paramName,
            fuzzyMatchedGoldenRecordId?.logicalId(),
            idColumnType
        )
    }

    private fun addSuggestionId(
        mapSqlParameterSource: MapSqlParameterSource,
        paramName: String,
        suggestionId: SuggestionId?
    ) {
        // Binds only the internal numeric id, typed as LONG_INTEGER to match the "long" Avro
        // field.
        addLogicalValue(mapSqlParameterSource, paramName, suggestionId?.internalId, LogicalDataType.LONG_INTEGER)
    }

    private fun addConfidenceScoreType(
        mapSqlParameterSource: MapSqlParameterSource,
        paramName: String,
        scoreType: ConfidenceScoreType?
    ) {
        // The enum is stored by its name, so renaming a constant changes the stored value. A null
        // scoreType binds null.
        addLogicalValue(mapSqlParameterSource, paramName, scoreType?.name, LogicalDataType.STRING)
    }

    private fun addConfirmationStatus(
        mapSqlParameterSource: MapSqlParameterSource,
        paramName: String,
        status: MasterConfirmationStatus?
    ) {
        // As with score types, the status is written as the enum constant's name, or null.
        addLogicalValue(mapSqlParameterSource, paramName, status?.name, LogicalDataType.STRING)
    }
}
