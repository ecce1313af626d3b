/*
 * Stores and reads dashboard object records in the MTA_DASH_OBJECT table through named-parameter
 * JDBC. Each insert or update draws a fresh revision id from the RevisionIdProvider and returns a
 * copy of the record carrying it. Updates match on the caller's old revision, which gives
 * optimistic locking. Every read shares one row mapper that rebuilds auditing tags, YAML content
 * and the deleted flag, and the finders return immutable sets. Booleans pass through the dialect's
 * converter in both directions, and empty YAML is stored as SQL null and read back as
 * YamlContent.EMPTY.
 */
package com.drarara.mdm.dashboard.core.dao

import com.google.common.collect.ImmutableSet
import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.SQLDialect
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.core.AuditingTag
import com.drarara.mdm.dashboard.core.RevisionId
import com.drarara.mdm.dashboard.core.YamlContent
import com.drarara.mdm.dashboard.core.dao.revid.JdbcRevisionIdProvider
import com.drarara.mdm.dashboard.core.dao.revid.RevisionIdProvider
import java.sql.ResultSet
import java.sql.Timestamp
import java.util.Date
import javax.sql.DataSource
import org.springframework.dao.OptimisticLockingFailureException
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

class JdbcDashboardObjectRecordDao(
        val repositoryDataSource: DataSource,
        val revisionIdProvider: RevisionIdProvider) : DashboardObjectRecordDao {

    /**
     * Every statement below runs through this template, which is built from the same data source
     * the dialect is read from.
     */
    private val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)
    /**
     * The dialect is looked up once here and supplies the boolean conversion for every DELETED
     * parameter and read value.
     */
    private val dialect: SQLDialect = DBMeta.getDialect(repositoryDataSource)

    /**
     * Columns are read by name, so column order in BASE_SELECT_SQL does not matter.
     * DashboardObjectType.valueOf throws IllegalArgumentException when the stored OBJECT_TYPE text
     * is not a constant of that enum.
     */
    private val rowMapper = { rs: ResultSet, _: Int ->
        val creationTag = AuditingTag.from(rs.getString(CREATOR), Date(rs.getTimestamp(CREDATE).time))
        DashboardObjectRecord(
                applicationName = rs.getString(APP_NAME),
                objectType = DashboardObjectType.valueOf(rs.getString(OBJECT_TYPE)),
                objectName = rs.getString(OBJECT_NAME),
                creationTag = creationTag,
                updateTag = rs.run {
                    val updator = getString(UPDATOR)
                    // Records never updated reuse their creation tag
                    if (updator == null) {
                        creationTag
                    } else {
                        // UPDDATE is read only when UPDATOR is present, so a row with a null
                        // updater needs no update date.
                        AuditingTag.from(updator, Date(getTimestamp(UPDDATE).time))
                    }
                },
                yamlContent = rs.getString(CONTENT).yamlContentFromDbValue(),
                deleted = dialect.booleanConverter().convertFromDB(rs.getObject(DELETED), Boolean::class.javaObjectType),
                revisionId = RevisionId.valueOf(rs.getLong(REVISION))
        )
    }

    /**
     * With this constructor, revision ids come from a JdbcRevisionIdProvider on the repository
     * data source.
     */
    constructor(repositoryDataSource: DataSource) : this(repositoryDataSource, JdbcRevisionIdProvider(repositoryDataSource))

    /**
     * The key columns identify the row and are never changed here. Only the audit, revision,
     * deleted and content columns are rewritten, and only while the row still holds OLD_REV. For
     * example, a caller holding revision 7 who gets 12 from the provider moves the row from 7 to
     * 12. If another writer already moved it to 9, no row matches.
     */
    override fun updateDashboardObjectRecord(dashboardObjectRecord: DashboardObjectRecord): DashboardObjectRecord {
        // A record without a revision was never read from or written to the table, so there is
        // nothing to compare against.
        val oldRevId = dashboardObjectRecord.revisionId ?: throw IllegalStateException("revisionId must be set on $dashboardObjectRecord")
        val newRevId = revisionIdProvider.next()
        val args = mapOf(APP_NAME to dashboardObjectRecord.applicationName,
                OBJECT_TYPE to dashboardObjectRecord.objectType.name,
                OBJECT_NAME to dashboardObjectRecord.objectName,
                CREATOR to dashboardObjectRecord.creationTag.userName(),
                CREDATE to dashboardObjectRecord.creationTag.asTimestamp(),
                UPDATOR to dashboardObjectRecord.updateTag.userName(),
                UPDDATE to dashboardObjectRecord.updateTag.asTimestamp(),
                OLD_REV to oldRevId.longValue(),
                REVISION to newRevId.longValue(),
                DELETED to dialect.booleanConverter().convertToDB(dashboardObjectRecord.deleted),
                CONTENT to dashboardObjectRecord.yamlContent.toDbValue()
        )
        val updateCount = jdbcTemplate.update(UPDATE_OBJ_SQL, args)
        // Zero rows means the key is absent or the revision has moved on. More than one means the
        // key is not unique in the table.
        return when (updateCount) {
            0 -> throw OptimisticLockingFailureException("No object to update for $dashboardObjectRecord")
            1 -> dashboardObjectRecord.copy(revisionId = newRevId)
            else -> throw JdbcUpdateAffectedIncorrectNumberOfRowsException(UPDATE_OBJ_SQL, 1, updateCount)
        }
    }

    /**
     * Deleted-flagged rows go too. An application with no rows is not an error.
     */
    override fun removeAll(appName: String) {
        jdbcTemplate.update(DELETE_OBJECTS_SQL, mapOf(APP_NAME to appName))
    }

    /**
     * Unlike the NotDeleted finders, this one includes rows flagged deleted.
     */
    override fun findByAppName(appName: String): Set<DashboardObjectRecord> {
        val result = jdbcTemplate.query(SELECT_OBJECTS_BY_APPNAME_SQL,
                mapOf(APP_NAME to appName),
                rowMapper
        )
        return ImmutableSet.copyOf(result)
    }

    /**
     * The comparison is strictly greater. Passing 12 returns rows at revision 13 and above, which
     * fits a revid taken from getLastRevisionId.
     */
    override fun findByAppNameSinceRevisionId(appName: String, revid: RevisionId): Set<DashboardObjectRecord> {
        val result = jdbcTemplate.query(SELECT_OBJECTS_BY_APPNAME_SINCE_REV_SQL,
                mapOf(APP_NAME to appName, REVISION to revid.longValue()),
                rowMapper
        )
        return ImmutableSet.copyOf(result)
    }

    override fun findNotDeletedByAppName(appName: String): Set<DashboardObjectRecord> {
        // False is converted by the dialect so the comparison matches however the column stores
        // booleans.
        val result = jdbcTemplate.query(SELECT_OBJECTS_BY_APPNAME_AND_DELETED_SQL,
                mapOf(APP_NAME to appName,
                        DELETED to dialect.booleanConverter().convertToDB(false)),
                rowMapper
        )
        return ImmutableSet.copyOf(result)
    }


    override fun findNotDeletedByAppNameAndType(appName: String, objectType: DashboardObjectType): Set<DashboardObjectRecord> {
        val result = jdbcTemplate.query(SELECT_OBJECTS_BY_APPNAME_TYPE_AND_DELETED_SQL,
                mapOf(APP_NAME to appName,
                        OBJECT_TYPE to objectType.name,
                        DELETED to dialect.booleanConverter().convertToDB(false)),
                rowMapper
        )
        return ImmutableSet.copyOf(result)

    }

    /**
     * Not limited to one application: rows of every application with this type are returned,
     * deleted ones included.
     */
    override fun findByType(objectType: DashboardObjectType): Set<DashboardObjectRecord> {
        val result = jdbcTemplate.query(SELECT_OBJECTS_BY_TYPE_SQL,
                mapOf(OBJECT_TYPE to objectType.name),
                rowMapper
        )
        return ImmutableSet.copyOf(result)
    }

    override fun getDashboardObjectRecord(appName: String, objectType: DashboardObjectType, objectName: String): DashboardObjectRecord {
        // Spring's queryForObject throws EmptyResultDataAccessException when no row matches and
        // IncorrectResultSizeDataAccessException when several do, so this never returns a missing
        // record.
        val result = jdbcTemplate.queryForObject(SELECT_GET_OBJECT_SQL,
                mapOf(APP_NAME to appName,
                        OBJECT_TYPE to objectType.name,
                        OBJECT_NAME to objectName),
                rowMapper)
        return result
    }

    override fun getLastRevisionId(appName: String): RevisionId {
        // max over zero rows yields null, so an application with no rows, for example after
        // removeAll, is reported as unknown.
        val revId = jdbcTemplate.queryForObject(LAST_REVISION_ID_SQL,
                mapOf(APP_NAME to appName),
                Long::class.java
        ) ?: throw IllegalArgumentException("No such application $appName")
        return RevisionId.valueOf(revId)
    }

    /**
     * Any revisionId already on the record is ignored and replaced by the new one in the returned
     * copy.
     */
    override fun insertDashboardObjectRecord(dashboardObjectRecord: DashboardObjectRecord): DashboardObjectRecord {
        val newRevId = revisionIdProvider.next()
        val args = mapOf(APP_NAME to dashboardObjectRecord.applicationName,
                OBJECT_TYPE to dashboardObjectRecord.objectType.name,
                OBJECT_NAME to dashboardObjectRecord.objectName,
                CREATOR to dashboardObjectRecord.creationTag.userName(),
                CREDATE to dashboardObjectRecord.creationTag.asTimestamp(),
                UPDATOR to dashboardObjectRecord.updateTag.userName(),
                UPDDATE to dashboardObjectRecord.updateTag.asTimestamp(),
                REVISION to newRevId.longValue(),
                DELETED to dialect.booleanConverter().convertToDB(dashboardObjectRecord.deleted),
                CONTENT to dashboardObjectRecord.yamlContent.toDbValue()
        )
        jdbcTemplate.update(INSERT_OBJ_SQL, args)
        return dashboardObjectRecord.copy(revisionId = newRevId)
    }

    /**
     * Revisions are left as they were, so the renamed rows keep their old revision ids under the
     * new name.
     */
    override fun updateApplicationName(appName: String, newName: String) {
        jdbcTemplate.update(UPDATE_APP_NAME_SQL, mapOf(APP_NAME to appName, NEW_APP_NAME to newName))
    }

    /**
     * A null tag maps to a null timestamp. Otherwise the tag date is carried over in milliseconds.
     */
    private fun AuditingTag?.asTimestamp(): Timestamp? {
        return if (this == null) null else Timestamp(date().time)
    }

    private fun YamlContent.toDbValue(): String? {
        // YamlContent.EMPTY is stored as null. yamlContentFromDbValue maps null back, so empty
        // content round-trips.
        return if (this == YamlContent.EMPTY) null else toString()
    }

    companion object {
        /**
         * Each name serves both as the column name and as the matching named parameter in the SQL
         * below.
         */
        private const val APP_NAME = "APP_NAME"
        private const val OBJECT_TYPE = "OBJECT_TYPE"
        private const val OBJECT_NAME = "OBJECT_NAME"
        private const val CREATOR = "CREATOR"
        private const val CREDATE = "CREDATE"
        private const val UPDDATE = "UPDDATE"
        private const val UPDATOR = "UPDATOR"
        private const val REVISION = "REVISION"
        private const val DELETED = "DELETED"
        private const val CONTENT = "CONTENT"

        /**
         * These two are only parameter names with no column of their own. They let the old and new
         * application name, or old and new revision, appear in one statement.
         */
        private const val NEW_APP_NAME = "NEW_APP_NAME"
        private const val OLD_REV = "OLD_REV"


        /**
         * The trailing newline separates the appended where clauses from the table name.
         */
        private const val BASE_SELECT_SQL =
                """select
  $APP_NAME, $OBJECT_TYPE, $OBJECT_NAME,
  $CREATOR, $CREDATE, $UPDDATE, $UPDATOR, $REVISION, $DELETED,
  $CONTENT
from MTA_DASH_OBJECT
"""
        private const val SELECT_OBJECTS_BY_APPNAME_SQL = BASE_SELECT_SQL +
                """where
  $APP_NAME=:$APP_NAME
"""
        private const val SELECT_OBJECTS_BY_APPNAME_AND_DELETED_SQL = BASE_SELECT_SQL +
                """where
  $APP_NAME=:$APP_NAME
  and $DELETED=:$DELETED
"""

        private const val SELECT_OBJECTS_BY_APPNAME_TYPE_AND_DELETED_SQL = BASE_SELECT_SQL +
                """where
  $APP_NAME=:$APP_NAME
  and $OBJECT_TYPE=:$OBJECT_TYPE
  and $DELETED=:$DELETED
"""

        private const val SELECT_GET_OBJECT_SQL = BASE_SELECT_SQL +
                """where
  $APP_NAME=:$APP_NAME
  and $OBJECT_TYPE=:$OBJECT_TYPE
  and $OBJECT_NAME=:$OBJECT_NAME
"""

        private const val SELECT_OBJECTS_BY_TYPE_SQL = BASE_SELECT_SQL +
                """where
  $OBJECT_TYPE=:$OBJECT_TYPE
"""

        private const val SELECT_OBJECTS_BY_APPNAME_SINCE_REV_SQL = BASE_SELECT_SQL +
                """where
  $APP_NAME=:$APP_NAME
  and $REVISION > :$REVISION
"""

        /**
         * One row comes back even when nothing matches, with a null max that getLastRevisionId
         * turns into an exception.
         */
        private const val LAST_REVISION_ID_SQL = "select max($REVISION) from MTA_DASH_OBJECT where $APP_NAME=:$APP_NAME"


        private const val INSERT_OBJ_SQL = """insert into MTA_DASH_OBJECT (
  $APP_NAME, $OBJECT_TYPE, $OBJECT_NAME,
  $CREATOR, $CREDATE, $UPDATOR, $UPDDATE, $REVISION, $DELETED,
  $CONTENT
) values (
 :$APP_NAME, :$OBJECT_TYPE, :$OBJECT_NAME,
 :$CREATOR, :$CREDATE, :$UPDATOR, :$UPDDATE, :$REVISION, :$DELETED,
 :$CONTENT
)"""

        /**
         * The REVISION=:OLD_REV condition carries the optimistic lock, while the set clause writes
         * the new revision into the same column.
         */
        private const val UPDATE_OBJ_SQL = """update MTA_DASH_OBJECT
set
  $CREATOR=:$CREATOR,
  $CREDATE=:$CREDATE,
  $UPDATOR=:$UPDATOR,
  $UPDDATE=:$UPDDATE,
  $REVISION=:$REVISION,
  $DELETED=:$DELETED,
  $CONTENT=:$CONTENT
where
  $APP_NAME=:$APP_NAME
  and $OBJECT_TYPE=:$OBJECT_TYPE
  and $OBJECT_NAME=:$OBJECT_NAME
  and $REVISION=:$OLD_REV"""

        private const val DELETE_OBJECTS_SQL = """delete from MTA_DASH_OBJECT
where
  $APP_NAME=:$APP_NAME"""

        private const val UPDATE_APP_NAME_SQL = """update MTA_DASH_OBJECT
set
  $APP_NAME=:$NEW_APP_NAME
where
  $APP_NAME=:$APP_NAME"""


        /**
         * This is the read-side inverse of toDbValue: a null CONTENT column becomes
         * YamlContent.EMPTY.
         */
        private fun String?.yamlContentFromDbValue(): YamlContent {
            return if (this == null) {
                YamlContent.EMPTY
            } else {
                YamlContent.valueOf(this)
            }
        }
    }


}
