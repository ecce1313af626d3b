/*
 * Reads and writes discovery data source records in the PRF_CONFIG_OBJECT table with
 * named-parameter SQL, one row per data source keyed by its name. Writes turn a
 * DiscoveryDataSource into a parameter map, and reads build one back from each result row. A small
 * helper supplies the name parameter for lookups, renames and deletes.
 */
package com.drarara.mdm.discovery.core.domain

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.sql.ResultSet
import java.sql.Timestamp
import java.util.Date
import javax.sql.DataSource

/**
 * The DAO class supporting the Data Access for DiscoveryDataSource
 */
class DiscoveryDataSourceDao(repositoryDataSource: DataSource) {
    /**
     * Column names double as named-parameter keys, so each placeholder such as :CONTENT matches
     * the map key CONTENT built by toMap or withName.
     */
    companion object {
        private const val TABLE = "PRF_CONFIG_OBJECT"
        const val DATA_SOURCE = "DATA_SOURCE"
        const val CONTENT = "CONTENT"
        const val CREATOR = "CREATOR"
        const val CREDATE = "CREDATE"
        const val UPDATOR = "UPDATOR"
        const val UPDDATE = "UPDDATE"
        const val REVISION = "REVISION"
        const val DELETED = "DELETED"
        /**
         * These selects do not filter on DELETED; delete removes rows outright and save always
         * writes DELETED as false.
         */
        private const val SELECT_DATA_SOURCE_NAMES = """SELECT $DATA_SOURCE
  FROM $TABLE"""
        private const val SELECT_DATA_SOURCES = """SELECT $DATA_SOURCE, $CREATOR, $CREDATE, $UPDATOR, $UPDDATE, $REVISION, $CONTENT
  FROM $TABLE"""
        /**
         * Not const because trimIndent runs at runtime; it reuses the full select and adds a
         * filter on the name.
         */
        private val SELECT_DATA_SOURCE_BY_NAME: String = """
            $SELECT_DATA_SOURCES
              WHERE $DATA_SOURCE = :$DATA_SOURCE
            """.trimIndent()
        private const val INSERT_DATA_SOURCE = """INSERT INTO $TABLE ( $DATA_SOURCE, $CONTENT, $CREATOR, $CREDATE, $UPDATOR, $UPDDATE, $REVISION, $DELETED )
  VALUES ( :$DATA_SOURCE, :$CONTENT, :$CREATOR, :$CREDATE, :$UPDATOR, :$UPDDATE, :$REVISION, :$DELETED )"""
        /**
         * Matches the row by name alone and rewrites every column except DATA_SOURCE and DELETED;
         * the revision stored is the one on the passed object.
         */
        private const val UPDATE_DATA_SOURCE_BY_NAME = """UPDATE $TABLE
  SET
    $CONTENT = :$CONTENT,
    $CREATOR = :$CREATOR,
    $CREDATE = :$CREDATE,
    $UPDATOR = :$UPDATOR,
    $UPDDATE = :$UPDDATE,
    $REVISION = :$REVISION
  WHERE $DATA_SOURCE = :$DATA_SOURCE"""
        /**
         * Extra parameter name so the rename statement can bind both the old and the new name.
         */
        private const val NEW_DATA_SOURCE_NAME = "NEW_DATA_SOURCE_NAME"
        private const val RENAME_DATA_SOURCE = """UPDATE $TABLE
  SET $DATA_SOURCE = :$NEW_DATA_SOURCE_NAME
  WHERE $DATA_SOURCE = :$DATA_SOURCE"""
        private const val DELETE_DATA_SOURCE_BY_NAME = """DELETE FROM $TABLE
  WHERE $DATA_SOURCE = :$DATA_SOURCE"""
    }

    private val jdbcTemplate: NamedParameterJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    fun getAllNames(): Set<String> {
        // Collected into a set, so repeated names collapse into one entry.
        return jdbcTemplate.query(SELECT_DATA_SOURCE_NAMES, RowMapper { rs, _ -> rs.getString(DATA_SOURCE) })
                .toSet()
    }

    fun getAll(): Set<DiscoveryDataSource> {
        return jdbcTemplate.query(SELECT_DATA_SOURCES, RowMapper { resultSet: ResultSet, i: Int -> this.mapRow(resultSet, i) })
                .toSet()
    }

    fun get(name: String): DiscoveryDataSource? {
        // Gives null when no row matches; if several rows match, the first one returned is used.
        return jdbcTemplate.query(SELECT_DATA_SOURCE_BY_NAME, name.withName(),
                RowMapper { resultSet: ResultSet, i: Int -> this.mapRow(resultSet, i) })
                .firstOrNull()
    }

    fun save(dataSource: DiscoveryDataSource) {
        jdbcTemplate.update(INSERT_DATA_SOURCE, dataSource.toMap())
    }

    fun update(dataSource: DiscoveryDataSource) {
        jdbcTemplate.update(UPDATE_DATA_SOURCE_BY_NAME, dataSource.toMap())
    }

    fun rename(dataSource: DiscoveryDataSource, newName: String) {
        // Map addition merges the old name under DATA_SOURCE with the new name under
        // NEW_DATA_SOURCE_NAME.
        val enhancedArgs = dataSource.name.withName() + mapOf((NEW_DATA_SOURCE_NAME to newName))
        jdbcTemplate.update(RENAME_DATA_SOURCE, enhancedArgs)
    }

    fun delete(name: String) {
        jdbcTemplate.update(DELETE_DATA_SOURCE_BY_NAME, name.withName())
    }

    private fun String.withName(): Map<String, String> {
        return mapOf((DATA_SOURCE to this))
    }

    /**
     * UPDDATE is bound as null when updateDate is null, and dates are turned into SQL Timestamps.
     */
    private fun DiscoveryDataSource.toMap() = mapOf(
            DATA_SOURCE to this.name,
            CONTENT to this.content.toString(),
            CREATOR to this.creator,
            CREDATE to Timestamp(this.creationDate.time),
            UPDATOR to this.updator,
            UPDDATE to this.updateDate?.let { Timestamp(it.time) },
            REVISION to this.revisionId.longValue(),
            DELETED to false
    )

    private fun mapRow(rs: ResultSet, i: Int): DiscoveryDataSource {
        val name = rs.getString(DATA_SOURCE)
        // A NULL CONTENT column yields YamlContent.EMPTY rather than null.
        val content = rs.getString(CONTENT)?.let { YamlContent.valueOf(it) } ?: YamlContent.EMPTY
        val creator = rs.getString(CREATOR)
        val creationDate = Date(rs.getTimestamp(CREDATE).time)
        val updator = rs.getString(UPDATOR)
        // The update date is read only when UPDATOR is non-null, so the two are treated as set
        // together.
        val updateDate = if (updator != null) Date(rs.getTimestamp(UPDDATE).time) else null
        // JDBC getLong gives 0 for a NULL REVISION.
        val revisionId = RevisionId.valueOf(rs.getLong(REVISION))
        return DiscoveryDataSource(name, content, creator, creationDate, updator, updateDate, revisionId)
    }
}
