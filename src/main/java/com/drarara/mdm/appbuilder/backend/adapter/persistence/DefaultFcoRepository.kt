/*
 * Stores FCO records as rows of MTA_MODEL_FCO using named-parameter JDBC, with each record
 * identified by model name, branch, edition, collection and key value. All reads turn rows into
 * FcoRecord through the shared rowMapper. Writes aimed at one record also match the caller's
 * revision, so a stale revision touches zero rows and is reported as
 * OptimisticLockingFailureException. saveFcoRecord reads the record first to choose between update
 * and insert, then reads it again to return what was stored. Audit timestamps for writes come from
 * currentDateProvider.
 */
package com.drarara.mdm.appbuilder.backend.adapter.persistence

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.sql.time.DBCurrentDateProvider
import com.drarara.mdm.appbuilder.backend.core.AuditingInfo
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username

import javax.sql.DataSource

import org.springframework.dao.EmptyResultDataAccessException
import org.springframework.dao.OptimisticLockingFailureException
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

class DefaultFcoRepository(dataSource: DataSource) : FcoRepository {

    private val currentDateProvider = DBCurrentDateProvider(dataSource)
    /**
     * Shared by every method; each statement binds :NAME placeholders from a map whose keys are
     * the companion's constants.
     */
    private val jdbcTemplate: NamedParameterJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)

    override fun getFcoRecordCollection(
        modelEditionId: ModelEditionId,
        collectionName: CollectionName,
        withDefinition: Boolean
    ): List<FcoRecord> {
        // With withDefinition false the select yields a literal null aliased as DEFINITION, so
        // rowMapper still finds that column and each record carries a null definition; for example
        // the column list then ends in "UPDATOR, null as DEFINITION".
        val columns = listOf(MODEL_NAME, BRANCH_ID, EDITION_ID, COLLECTION_NAME, KEY_VALUE, TYPE, REVISION, CREDATE, CREATOR, UPDDATE, UPDATOR) +
                if (withDefinition) DEFINITION else "null as $DEFINITION"

        // Rows are sorted by key value so callers get a stable order; an empty collection yields
        // an empty list.
        val sql = """
            select ${columns.joinToString()}
                  from $MTA_MODEL_FCO
                  where $MODEL_NAME = :$MODEL_NAME
                    and $BRANCH_ID = :$BRANCH_ID
                    and $EDITION_ID = :$EDITION_ID
                    and $COLLECTION_NAME = :$COLLECTION_NAME
                  order by $KEY_VALUE
            """.trimIndent()

        val args = mapOf(
            MODEL_NAME to modelEditionId.modelName.value,
            BRANCH_ID to modelEditionId.branchId.value,
            EDITION_ID to modelEditionId.editionId.value,
            COLLECTION_NAME to collectionName.value
        )

        return jdbcTemplate.query(sql, args, rowMapper)
    }

    /**
     * Reads a record only if it still has the given revision, so callers can confirm the version
     * they hold is current.
     */
    override fun getFcoRecord(fcoRecordId: FcoRecordId, revision: Revision): FcoRecord {
        val sql = """
select $MODEL_NAME, $BRANCH_ID, $EDITION_ID, $COLLECTION_NAME, $KEY_VALUE, $TYPE, $REVISION, $CREDATE, $CREATOR, $UPDDATE, $UPDATOR, $DEFINITION
  from $MTA_MODEL_FCO
  where $MODEL_NAME = :$MODEL_NAME
    and $BRANCH_ID = :$BRANCH_ID
    and $EDITION_ID = :$EDITION_ID
    and $COLLECTION_NAME = :$COLLECTION_NAME
    and $KEY_VALUE = :$KEY_VALUE
    and $REVISION = :$REVISION""".trimIndent()

        val args = mapOf(
            MODEL_NAME to fcoRecordId.modelEditionId.modelName.value,
            BRANCH_ID to fcoRecordId.modelEditionId.branchId.value,
            EDITION_ID to fcoRecordId.modelEditionId.editionId.value,
            COLLECTION_NAME to fcoRecordId.collectionName.value,
            KEY_VALUE to fcoRecordId.keyValue.value,
            REVISION to revision.value
        )
        // queryForObject throws EmptyResultDataAccessException when nothing matches; a missing row
        // and a changed revision are both reported as a concurrent change. The !! holds because
        // rowMapper always builds a record.
        try {
            return jdbcTemplate.queryForObject(sql, args, rowMapper)!!
        } catch (e: EmptyResultDataAccessException) {
            throw OptimisticLockingFailureException("FCO $fcoRecordId has been concurrently changed or deleted")
        }
    }

    /**
     * Reads the record at whatever revision it has, returning null instead of throwing when no row
     * matches.
     */
    override fun getFcoRecord(fcoRecordId: FcoRecordId): FcoRecord? {
        val sql = """
select $MODEL_NAME, $BRANCH_ID, $EDITION_ID, $COLLECTION_NAME, $KEY_VALUE, $TYPE, $REVISION, $CREDATE, $CREATOR, $UPDDATE, $UPDATOR, $DEFINITION
  from $MTA_MODEL_FCO
  where $MODEL_NAME = :$MODEL_NAME
    and $BRANCH_ID = :$BRANCH_ID
    and $EDITION_ID = :$EDITION_ID
    and $COLLECTION_NAME = :$COLLECTION_NAME
    and $KEY_VALUE = :$KEY_VALUE""".trimIndent()

        val args = mapOf(
            MODEL_NAME to fcoRecordId.modelEditionId.modelName.value,
            BRANCH_ID to fcoRecordId.modelEditionId.branchId.value,
            EDITION_ID to fcoRecordId.modelEditionId.editionId.value,
            COLLECTION_NAME to fcoRecordId.collectionName.value,
            KEY_VALUE to fcoRecordId.keyValue.value
        )

        // Unlike the revision-checked overload, absence is a normal result here; saveFcoRecord
        // relies on the null to decide whether to insert.
        return try {
            jdbcTemplate.queryForObject(sql, args, rowMapper)
        } catch (e: EmptyResultDataAccessException) {
            null
        }
    }

    /**
     * Renames a record's key only if its current key and revision still match; the statement sets
     * just the key and the update audit columns.
     */
    override fun updateFcoRecordKey(
        fcoRecordId: FcoRecordId,
        revision: Revision,
        newKeyValue: KeyValue,
        performer: Username
    ) {
        val sql = """
update $MTA_MODEL_FCO
set $KEY_VALUE = :$NEW_KEY,
    $UPDDATE = :$UPDDATE,
    $UPDATOR = :$UPDATOR
where $MODEL_NAME = :$MODEL_NAME
  and $BRANCH_ID = :$BRANCH_ID
  and $EDITION_ID = :$EDITION_ID
  and $COLLECTION_NAME = :$COLLECTION_NAME
  and $KEY_VALUE = :$KEY_VALUE
  and $REVISION = :$REVISION""".trimIndent()

        val args = mapOf(
            MODEL_NAME to fcoRecordId.modelEditionId.modelName.value,
            BRANCH_ID to fcoRecordId.modelEditionId.branchId.value,
            EDITION_ID to fcoRecordId.modelEditionId.editionId.value,
            COLLECTION_NAME to fcoRecordId.collectionName.value,
            KEY_VALUE to fcoRecordId.keyValue.value,
            NEW_KEY to newKeyValue.value,
            UPDATOR to performer.value,
            UPDDATE to currentDateProvider.currentDate,
            REVISION to revision.value
        )

        // Zero rows means the old key or revision no longer matches. One row is success. A higher
        // count means the identifying columns matched more than one row, which is reported with
        // the expected count of 1.
        when (val outCount = jdbcTemplate.update(sql, args)) {
            0 -> throw OptimisticLockingFailureException("FCO $fcoRecordId has been concurrently changed or deleted")
            1 -> return
            else -> throw JdbcUpdateAffectedIncorrectNumberOfRowsException("FCO deletion delete too many rows ($fcoRecordId)", 1, outCount)
        }
    }

    /**
     * Creates or replaces a record and returns it as stored. For an existing record the given
     * revision must equal the stored one; for a new record it is not used.
     */
    override fun saveFcoRecord(
        fcoRecordId: FcoRecordId,
        revision: Revision,
        type: ModelObjectType,
        definition: String,
        performer: Username
    ): FcoRecord {
        // Read once so the update date and, for a new record, the creation date get the same
        // value.
        val now = currentDateProvider.currentDate

        // Whether this read finds a row decides both the SQL text and whether the revision is
        // bound and checked below.
        val existingRecord = this.getFcoRecord(fcoRecordId)

        // The update branch raises the stored revision by one, e.g. stored 3 with revision 3 given
        // becomes 4. The insert branch starts a new record at revision 0.
        val insertOrUpdateSql = if (existingRecord != null)  """
update $MTA_MODEL_FCO
set $MODEL_NAME = :$MODEL_NAME,
    $BRANCH_ID = :$BRANCH_ID,
    $EDITION_ID = :$EDITION_ID,
    $COLLECTION_NAME = :$COLLECTION_NAME,
    $KEY_VALUE = :$KEY_VALUE,
    $TYPE = :$TYPE,
    $REVISION = REVISION + 1,
    $CREDATE = :$CREDATE, 
    $CREATOR = :$CREATOR, 
    $UPDDATE = :$UPDDATE, 
    $UPDATOR = :$UPDATOR,
    $DEFINITION = :$DEFINITION
where $MODEL_NAME = :$MODEL_NAME
  and $BRANCH_ID = :$BRANCH_ID
  and $EDITION_ID = :$EDITION_ID
  and $COLLECTION_NAME = :$COLLECTION_NAME
  and $KEY_VALUE = :$KEY_VALUE
  and $REVISION = :$REVISION""".trimIndent() else """
insert into $MTA_MODEL_FCO (
    $MODEL_NAME,
    $BRANCH_ID,
    $EDITION_ID,
    $COLLECTION_NAME,
    $KEY_VALUE,
    $TYPE,
    $CREDATE, 
    $CREATOR, 
    $UPDDATE, 
    $UPDATOR,
    $DEFINITION,
    $REVISION
)
values (
    :$MODEL_NAME,
    :$BRANCH_ID,
    :$EDITION_ID,
    :$COLLECTION_NAME,
    :$KEY_VALUE,
    :$TYPE,
    :$CREDATE, 
    :$CREATOR, 
    :$UPDDATE, 
    :$UPDATOR,
    :$DEFINITION,
    0
)""".trimIndent()

        // An existing record keeps its original creator and creation date
        val createdBy = existingRecord?.auditingInfo?.createdBy ?: performer
        val createdDate = existingRecord?.auditingInfo?.createdDate ?: now

        // REVISION is left out here because the insert writes the literal 0; only the update adds
        // it, as its revision check.
        val args = mapOf(
            MODEL_NAME to fcoRecordId.modelEditionId.modelName.value,
            BRANCH_ID to fcoRecordId.modelEditionId.branchId.value,
            EDITION_ID to fcoRecordId.modelEditionId.editionId.value,
            COLLECTION_NAME to fcoRecordId.collectionName.value,
            KEY_VALUE to fcoRecordId.keyValue.value,
            TYPE to type.value,
            CREATOR to createdBy.value,
            CREDATE to createdDate,
            UPDATOR to performer.value,
            UPDDATE to now,
            DEFINITION to definition
        )

        if (existingRecord != null) {
            // A caller holding an older revision matches no row, so the save fails instead of
            // overwriting a newer definition.
            when (val outCount = jdbcTemplate.update(insertOrUpdateSql, args + mapOf(REVISION to revision.value))) {
                0 -> throw OptimisticLockingFailureException("FCO $fcoRecordId has been concurrently changed or deleted")
                1 -> Unit
                else -> throw JdbcUpdateAffectedIncorrectNumberOfRowsException("FCO deletion delete too many rows ($fcoRecordId)", 1, outCount)
            }
        } else
            jdbcTemplate.update(insertOrUpdateSql, args)

        // The second read returns the revision and audit values as stored after the write. The !!
        // relies on the row having just been written under this id.
        return this.getFcoRecord(fcoRecordId)!!
    }

    /**
     * Deletes one record only at the given revision, so a record changed since the caller read it
     * is kept.
     */
    override fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision) {
        val sql = """
delete from $MTA_MODEL_FCO
  where $MODEL_NAME = :$MODEL_NAME
    and $BRANCH_ID = :$BRANCH_ID
    and $EDITION_ID = :$EDITION_ID
    and $COLLECTION_NAME = :$COLLECTION_NAME
    and $KEY_VALUE = :$KEY_VALUE
    and $REVISION = :$REVISION""".trimIndent()

        val args = mapOf(
            MODEL_NAME to fcoRecordId.modelEditionId.modelName.value,
            BRANCH_ID to fcoRecordId.modelEditionId.branchId.value,
            EDITION_ID to fcoRecordId.modelEditionId.editionId.value,
            COLLECTION_NAME to fcoRecordId.collectionName.value,
            KEY_VALUE to fcoRecordId.keyValue.value,
            REVISION to revision.value
        )

        // Same outcome rules as in updateFcoRecordKey: zero rows means a stale or missing record,
        // and more than one means the id is not unique.
        when (val outCount = jdbcTemplate.update(sql, args)) {
            0 -> throw OptimisticLockingFailureException("FCO $fcoRecordId has been concurrently changed or deleted")
            1 -> return
            else -> throw JdbcUpdateAffectedIncorrectNumberOfRowsException("Model object deletion delete too many rows ($fcoRecordId)", 1, outCount)
        }
    }

    /**
     * Deletes every record of the edition across all collections, with no revision check. It
     * returns the number of rows removed, 0 when the edition had none.
     */
    override fun removeAllFcoRecords(modelEditionId: ModelEditionId): Int {
        val sql = """
delete from $MTA_MODEL_FCO
  where $MODEL_NAME = :$MODEL_NAME
    and $BRANCH_ID = :$BRANCH_ID
    and $EDITION_ID = :$EDITION_ID""".trimIndent()

        return jdbcTemplate.update(
            sql,
            mapOf(
                MODEL_NAME to modelEditionId.modelName.value,
                BRANCH_ID to modelEditionId.branchId.value,
                EDITION_ID to modelEditionId.editionId.value
            )
        )
    }

    /**
     * Reads columns by name, so any select that feeds it must supply all twelve, even when
     * DEFINITION is only a null placeholder. A null definition column becomes a null definition.
     */
    private val rowMapper = RowMapper { rs, _ ->
        FcoRecord(
            id = FcoRecordId(
                modelEditionId = ModelEditionId(
                    modelName = ModelName(rs.getString(MODEL_NAME)),
                    branchId = BranchId(rs.getLong(BRANCH_ID)),
                    editionId = EditionId(rs.getLong(EDITION_ID))
                ),
                collectionName = CollectionName(rs.getString(COLLECTION_NAME)),
                keyValue = KeyValue(rs.getString(KEY_VALUE))
            ),
            type =  ModelObjectType(rs.getString(TYPE)),
            revision = Revision(rs.getLong(REVISION)),
            auditingInfo = AuditingInfo(
                createdBy = Username(rs.getString(CREATOR)),
                createdDate = rs.getTimestamp(CREDATE),
                lastModifiedBy = Username(rs.getString(UPDATOR)),
                lastModifiedDate = rs.getTimestamp(UPDDATE)
            ),
            definition = rs.getString(DEFINITION)
        )
    }

    /**
     * Each constant is both a column name and the matching parameter name, so ":$X" placeholders
     * line up with map keys. NEW_KEY is only a parameter and names no column.
     */
    companion object {
        private const val MTA_MODEL_FCO = "MTA_MODEL_FCO"
        private const val MODEL_NAME = "MODEL_NAME"
        private const val BRANCH_ID = "BRANCH_ID"
        private const val EDITION_ID = "EDITION_ID"
        private const val COLLECTION_NAME = "COLLECTION_NAME"
        private const val KEY_VALUE = "KEY_VALUE"
        private const val NEW_KEY = "NEW_KEY"
        private const val TYPE = "TYPE"
        private const val REVISION = "REVISION"
        private const val CREDATE = "CREDATE"
        private const val CREATOR = "CREATOR"
        private const val UPDDATE = "UPDDATE"
        private const val UPDATOR = "UPDATOR"
        private const val DEFINITION = "DEFINITION"
    }
}
