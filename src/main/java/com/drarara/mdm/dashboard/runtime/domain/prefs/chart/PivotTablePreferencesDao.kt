/*
 * Keeps one JSON document of pivot table state per user, app, dashboard and chart in a single
 * table, through named-parameter JDBC. select parses the state column back with Jackson and falls
 * back to NONE when the query does not yield exactly one row. insert and update both serialize the
 * whole preferences object into that column. No existence check is made here: the generic
 * repository calls insert first and calls update only after a duplicate key error.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.chart

import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesDao
import org.springframework.dao.IncorrectResultSizeDataAccessException
import java.sql.ResultSet
import javax.sql.DataSource

class PivotTablePreferencesDao(
    val repositoryDataSource: DataSource
) : PreferencesDao<PivotTablePreferences, PivotTablePreferencesContext> {

    /**
     * The Kotlin module lets Jackson build the data class through its constructor, using the
     * columnsSize default when the stored JSON lacks that field.
     */
    private val objectMapper = Jackson2ObjectMapperFactory().let {
        it.modules = listOf(KotlinModule.Builder().build())
        it.createObjectMapper()
    }

    /**
     * The repository's upsert depends on a duplicate-key insert reaching it as
     * DuplicateKeyException from this template.
     */
    private val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    /**
     * Reads only the state column and ignores the row number.
     */
    private val rowMapper = { rs: ResultSet, _: Int ->
        objectMapper.readValue<PivotTablePreferences>(rs.getString(PIVOT_TABLE_STATE))
    }

    /**
     * queryForObject throws IncorrectResultSizeDataAccessException unless exactly one row matches,
     * so zero rows and duplicate rows both end in NONE rather than an error.
     */
    override fun select(context: PivotTablePreferencesContext): PivotTablePreferences {
        return try {
            jdbcTemplate.queryForObject(
                SELECT_PIVOT_TABLE_STATE,
                mapOf(
                    USER_NAME to context.user,
                    APP_NAME to context.appName,
                    DASHBOARD_NAME to context.dashboardName,
                    CHART_NAME to context.chartName
                ),
                rowMapper
            )!!
        } catch (e: IncorrectResultSizeDataAccessException) {
            PivotTablePreferences.NONE
        }
    }

    /**
     * Returns the affected row count; if the table rejects a second row for the same four keys
     * with a duplicate key error, PreferencesRepository retries through update.
     */
    override fun insert(context: PivotTablePreferencesContext, preferences: PivotTablePreferences): Int {
        return jdbcTemplate.update(
            INSERT_PIVOT_TABLE_STATE, mapOf(
                USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName,
                CHART_NAME to context.chartName,
                PIVOT_TABLE_STATE to objectMapper.writeValueAsString(preferences)
            )
        )
    }

    /**
     * Overwrites the whole JSON document for the key; when no row matches this returns 0, and the
     * repository passes that back unchanged.
     */
    override fun update(context: PivotTablePreferencesContext, preferences: PivotTablePreferences): Int {
        return jdbcTemplate.update(
            UPDATE_PIVOT_TABLE_STATE, mapOf(
                USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName,
                CHART_NAME to context.chartName,
                PIVOT_TABLE_STATE to objectMapper.writeValueAsString(preferences)
            )
        )
    }

    companion object {

        private const val MTA_DASH_PIVOT_TABLE_STATE = "MTA_DASH_PIVOT_TABLE_STATE"

        // column names
        private const val USER_NAME = "USER_NAME"
        private const val APP_NAME = "APP_NAME"
        private const val DASHBOARD_NAME = "DASHBOARD_NAME"
        private const val CHART_NAME = "CHART_NAME"
        private const val PIVOT_TABLE_STATE = "PIVOT_TABLE_STATE"

        /**
         * Shared by select and update; each column binds to a parameter of the same name, which is
         * why the parameter maps use the column constants as keys. Once interpolated, its
         * continuation lines carry no margin prefix, so the outer trimMargin calls leave them as
         * they are.
         */
        private val WHERE_CLAUSE = """
                |  where $USER_NAME = :$USER_NAME
                |    and $APP_NAME = :$APP_NAME
                |    and $DASHBOARD_NAME = :$DASHBOARD_NAME
                |    and $CHART_NAME = :$CHART_NAME""".trimMargin()

        private val SELECT_PIVOT_TABLE_STATE = """
            |select $PIVOT_TABLE_STATE
            |  from $MTA_DASH_PIVOT_TABLE_STATE $WHERE_CLAUSE
            """.trimMargin()

        /**
         * Built without trimMargin, so the raw newlines and indentation are sent as they are,
         * which SQL treats as plain whitespace.
         */
        private val INSERT_PIVOT_TABLE_STATE = """insert into $MTA_DASH_PIVOT_TABLE_STATE (
  $USER_NAME, $APP_NAME, $DASHBOARD_NAME, $CHART_NAME, $PIVOT_TABLE_STATE
) values (
  :$USER_NAME, :$APP_NAME, :$DASHBOARD_NAME, :$CHART_NAME, :$PIVOT_TABLE_STATE
)"""

        /**
         * Sets only the state column; the four key columns stay as the where clause matched them.
         */
        private val UPDATE_PIVOT_TABLE_STATE = """
            |update $MTA_DASH_PIVOT_TABLE_STATE
            |  set $PIVOT_TABLE_STATE = :$PIVOT_TABLE_STATE $WHERE_CLAUSE
            """.trimMargin()
    }
}
