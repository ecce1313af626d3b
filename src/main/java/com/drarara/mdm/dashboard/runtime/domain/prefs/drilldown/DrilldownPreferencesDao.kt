/*
 * Stores and reads drilldown preferences as one JSON column in a table keyed by user, app,
 * dashboard and chart. Each call binds the four context fields as named parameters and shares one
 * WHERE clause, so select and update address the same row. Writes serialize the whole preferences
 * object with the shared Jackson mapper, and reads parse it back through the row mapper. Insert
 * and update return the JDBC affected-row count; callers choose between them, since insert does
 * not check for an existing row.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesDao
import java.sql.ResultSet
import javax.sql.DataSource
import org.springframework.dao.IncorrectResultSizeDataAccessException
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

class DrilldownPreferencesDao(
        val repositoryDataSource: DataSource
)  : PreferencesDao<DrilldownPreferences, DrilldownPreferencesContext> {

    /**
     * The Kotlin module lets Jackson build the data class through its constructor and apply
     * default values, so stored JSON lacking exportFormat or the limits reads back as CSV and 0.
     */
    private val objectMapper: ObjectMapper = Jackson2ObjectMapperFactory().also {
        it.setModules(listOf(KotlinModule.Builder().build()))
    }.createObjectMapper()

    private val jdbcTemplate: NamedParameterJdbcTemplate =
            CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    /**
     * Reads only the JSON text column; the row number is ignored because at most one row is
     * expected.
     */
    private val rowMapper: (ResultSet, Int) -> DrilldownPreferences = { rs, _ ->
        val string = rs.getString(DRILLDOWN_STATE)
        objectMapper.readValue<DrilldownPreferences>(string)
    }

    /**
     * Spring's queryForObject throws IncorrectResultSizeDataAccessException (or its empty-result
     * subclass) when zero or several rows match, so both cases fall through to the catch.
     */
    override fun select(context: DrilldownPreferencesContext): DrilldownPreferences = try {
        jdbcTemplate.queryForObject(SELECT_DRILLDOWN_STATE, mapOf(
                USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName,
                CHART_NAME to context.chartName
        ), RowMapper { rs, i ->
            rowMapper(rs, i)
        })!!
    } catch (e: IncorrectResultSizeDataAccessException) {
        // No saved state for this context, or duplicate rows, yields the empty defaults instead of
        // an error.
        DrilldownPreferences.NONE
    }

    /**
     * Adds a new row with the serialized state; returns the number of rows inserted.
     */
    override fun insert(context: DrilldownPreferencesContext,
                        preferences: DrilldownPreferences) = jdbcTemplate.update(
            INSERT_DRILLDOWN_STATE,
            mapOf(
                    USER_NAME to context.user,
                    APP_NAME to context.appName,
                    DASHBOARD_NAME to context.dashboardName,
                    CHART_NAME to context.chartName,
                    DRILLDOWN_STATE to objectMapper.writeValueAsString(preferences)
            )
    )

    /**
     * Overwrites only the JSON column of the row matched by the four context keys; returns 0 when
     * no such row exists.
     */
    override fun update(context: DrilldownPreferencesContext, preferences: DrilldownPreferences) = jdbcTemplate.update(
            UPDATE_DRILLDOWN_STATE,
            mapOf(
                    USER_NAME to context.user,
                    APP_NAME to context.appName,
                    DASHBOARD_NAME to context.dashboardName,
                    CHART_NAME to context.chartName,
                    DRILLDOWN_STATE to objectMapper.writeValueAsString(preferences)
            )
    )

    companion object {
        private const val MTA_DASH_DRILLDOWN_STATE = "MTA_DASH_DRILLDOWN_STATE"
        private const val USER_NAME = "USER_NAME"
        private const val APP_NAME = "APP_NAME"
        private const val DASHBOARD_NAME = "DASHBOARD_NAME"
        private const val CHART_NAME = "CHART_NAME"
        private const val DRILLDOWN_STATE = "DRILLDOWN_STATE"

        // Leading spaces let this be appended directly after the table name; it has no margin
        // bars, so trimMargin in the callers leaves its lines unchanged.
        private const val WHERE_CLAUSE = """  where $USER_NAME = :$USER_NAME
    and $APP_NAME = :$APP_NAME
    and $DASHBOARD_NAME = :$DASHBOARD_NAME
    and $CHART_NAME = :$CHART_NAME"""

        // trimMargin drops the blank first and last lines and the text up to each bar, giving a
        // single select statement.
        private val SELECT_DRILLDOWN_STATE = """
            |select $DRILLDOWN_STATE
            |  from $MTA_DASH_DRILLDOWN_STATE $WHERE_CLAUSE
            """.trimMargin()

        private const val INSERT_DRILLDOWN_STATE = """insert into $MTA_DASH_DRILLDOWN_STATE (
  $USER_NAME, $APP_NAME, $DASHBOARD_NAME, $CHART_NAME, $DRILLDOWN_STATE
) values (
  :$USER_NAME, :$APP_NAME, :$DASHBOARD_NAME, :$CHART_NAME, :$DRILLDOWN_STATE
)"""

        // Same key match as the select, so an update changes exactly the row a later select reads.
        private val UPDATE_DRILLDOWN_STATE = """
            |update $MTA_DASH_DRILLDOWN_STATE
            |  set $DRILLDOWN_STATE = :$DRILLDOWN_STATE $WHERE_CLAUSE
            """.trimMargin()
    }
}
