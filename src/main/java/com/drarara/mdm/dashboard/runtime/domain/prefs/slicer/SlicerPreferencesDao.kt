/*
 * Stores slicer preferences as JSON text in one table column, keyed by the four fields of
 * SlicerPreferencesContext. select runs a parameterized query and parses the stored JSON through
 * rowMapper. It falls back to SlicerPreferences.NONE when the query does not give exactly one row.
 * insert and update both serialize with the same object mapper: insert adds a row, while update
 * rewrites the state of a row that already exists for the same key.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.slicer

import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesDao
import org.springframework.dao.IncorrectResultSizeDataAccessException
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.sql.ResultSet
import javax.sql.DataSource

/**
 * Manage Slicer
 */
class SlicerPreferencesDao(
    val repositoryDataSource: DataSource
) : PreferencesDao<SlicerPreferences, SlicerPreferencesContext> {

    /**
     * One mapper is shared by rowMapper, insert and update, so stored JSON is read back by the
     * same object that wrote it.
     */
    private val objectMapper = Jackson2ObjectMapperFactory().createObjectMapper()

    /**
     * The :NAME placeholders in the SQL below are filled from the maps passed to this template.
     */
    private val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    /**
     * Parses the SLICER_STATE column of the row as JSON; the row number is ignored.
     */
    private val rowMapper = { rs: ResultSet, _: Int ->
        objectMapper.readValue<SlicerPreferences>(rs.getString(SLICER_STATE))
    }

    override fun select(context: SlicerPreferencesContext): SlicerPreferences {
        // queryForObject throws IncorrectResultSizeDataAccessException when zero rows, or more
        // than one, match the four key columns.
        return try {
            jdbcTemplate.queryForObject(
                SELECT_SLICER_STATE,
                mapOf(
                    USER_NAME to context.user,
                    APP_NAME to context.appName,
                    DASHBOARD_NAME to context.dashboardName,
                    SLICER_NAME to context.slicerName
                ),
                rowMapper
            )!!
        } catch (e: IncorrectResultSizeDataAccessException) {
            // A missing or duplicated row for this context yields the empty default selection
            // instead of an error.
            SlicerPreferences.NONE
        }
    }

    /**
     * Returns the number of inserted rows.
     */
    override fun insert(context: SlicerPreferencesContext, preferences: SlicerPreferences): Int {
        return jdbcTemplate.update(
            INSERT_SLICER_STATE,
            mapOf(
                USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName,
                SLICER_NAME to context.slicerName,
                SLICER_STATE to objectMapper.writeValueAsString(preferences)
            )
        )
    }

    /**
     * Returns the number of rows changed; 0 means no row exists yet for this context, so nothing
     * was saved.
     */
    override fun update(context: SlicerPreferencesContext, preferences: SlicerPreferences): Int {
        return jdbcTemplate.update(
            UPDATE_SLICER_STATE,
            mapOf(
                USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName,
                SLICER_NAME to context.slicerName,
                SLICER_STATE to objectMapper.writeValueAsString(preferences)
            )
        )
    }

    companion object {
        // Table
        private const val MTA_DASH_SLICER_STATE = "MTA_DASH_SLICER_STATE"

        // Columns
        private const val USER_NAME = "USER_NAME"
        /**
         * Each column name is also the parameter name for its value, so USER_NAME binds
         * :USER_NAME.
         */
        private const val APP_NAME = "APP_NAME"
        private const val DASHBOARD_NAME = "DASHBOARD_NAME"
        private const val SLICER_NAME = "SLICER_NAME"
        private const val SLICER_STATE = "SLICER_STATE"


        /**
         * Shared by select and update so both match the same four key columns; the leading spaces
         * let it follow the table name or set clause directly.
         */
        private val WHERE_CLAUSE = """  where $USER_NAME = :$USER_NAME
    and $APP_NAME = :$APP_NAME
    and $DASHBOARD_NAME = :$DASHBOARD_NAME
    and $SLICER_NAME = :$SLICER_NAME"""

        private val SELECT_SLICER_STATE = """
            |select $SLICER_STATE
            |  from ${MTA_DASH_SLICER_STATE} $WHERE_CLAUSE
            """.trimMargin()
        /**
         * Writes all five columns, the four key parts plus the JSON state.
         */
        private val INSERT_SLICER_STATE = """insert into ${MTA_DASH_SLICER_STATE} (
  ${USER_NAME}, ${APP_NAME}, ${DASHBOARD_NAME}, ${SLICER_NAME}, ${SLICER_STATE}
) values (
  :${USER_NAME}, :${APP_NAME}, :${DASHBOARD_NAME}, :${SLICER_NAME}, :${SLICER_STATE}
)"""
        /**
         * Only SLICER_STATE changes; the key columns just pick the row.
         */
        private val UPDATE_SLICER_STATE = """
            |update ${MTA_DASH_SLICER_STATE}
            |  set ${SLICER_STATE} = :${SLICER_STATE} $WHERE_CLAUSE
            """.trimMargin()
    }
}
