/*
 * Keeps dashboard preferences as a JSON string in one table, one row per user, app and dashboard
 * name. select binds the context into the shared where clause and parses the PREFERENCES column
 * through the row mapper. It returns NONE when the query yields zero rows or more than one. insert
 * and update serialize with the same object mapper and return the affected row count. Neither
 * checks whether a row exists, so the caller must pick the right one.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard

import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesDao
import org.springframework.dao.IncorrectResultSizeDataAccessException
import java.sql.ResultSet
import javax.sql.DataSource

class DashboardPreferencesDao(
        val repositoryDataSource: DataSource) : PreferencesDao<DashboardPreferences, DashboardPreferencesContext> {

    private val objectMapper = Jackson2ObjectMapperFactory().createObjectMapper()

    private val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    /**
     * Malformed JSON in the column throws from readValue here; select does not catch it, so it
     * reaches the caller instead of becoming NONE.
     */
    private val rowMapper = { rs: ResultSet, _: Int ->
        val content = rs.getString(PREFERENCES)
        objectMapper.readValue<DashboardPreferences>(content)
    }

    override fun select(context: DashboardPreferencesContext): DashboardPreferences {
        val parameters = mapOf(USER_NAME to context.user,
                APP_NAME to context.appName,
                DASHBOARD_NAME to context.dashboardName)
        try {
            val result = jdbcTemplate.queryForObject(SELECT_DASHBOARD_PREFS, parameters, rowMapper)
            return result!!
        } catch (e: IncorrectResultSizeDataAccessException) {
            return DashboardPreferences.NONE
        }
    }

    /**
     * Fails on a duplicate key only if the table enforces uniqueness, which nothing here shows.
     */
    override fun insert(context: DashboardPreferencesContext, preferences: DashboardPreferences): Int {
        return jdbcTemplate.update(INSERT_DASHBOARD_PREFS, mapOf(
                USER_NAME to (context.user),
                APP_NAME to (context.appName),
                DASHBOARD_NAME to (context.dashboardName),
                PREFERENCES to (objectMapper.writeValueAsString(preferences))
        ))
    }

    /**
     * Returns 0 when no row matches the context, for example before the first insert for that
     * user, app and dashboard, so the caller can detect that case and insert instead.
     */
    override fun update(context: DashboardPreferencesContext, preferences: DashboardPreferences): Int {
        return jdbcTemplate.update(UPDATE_DASHBOARD_PREFS, mapOf(
                USER_NAME to (context.user),
                APP_NAME to (context.appName),
                DASHBOARD_NAME to (context.dashboardName),
                PREFERENCES to (objectMapper.writeValueAsString(preferences))
        ))
    }

    companion object {
        private const val MTA_DASH_RT_USER_PREFS = "MTA_DASH_RT_USER_PREFS"
        private const val USER_NAME = "USER_NAME"
        private const val APP_NAME = "APP_NAME"
        private const val DASHBOARD_NAME = "DASHBOARD_NAME"
        private const val PREFERENCES = "PREFERENCES"

        /**
         * Shared by select and update, so both address exactly the row named by the context's
         * three values.
         */
        private val WHERE_CLAUSE = """  where USER_NAME = :USER_NAME
    and APP_NAME = :APP_NAME
    and DASHBOARD_NAME = :DASHBOARD_NAME"""

        /**
         * trimMargin strips each leading pipe and the blank first and last lines. The interpolated
         * where clause keeps its own indentation, which SQL ignores.
         */
        private val SELECT_DASHBOARD_PREFS = """
            |select PREFERENCES
            |  from $MTA_DASH_RT_USER_PREFS $WHERE_CLAUSE
            """.trimMargin()

        private val INSERT_DASHBOARD_PREFS = """insert into $MTA_DASH_RT_USER_PREFS (
  USER_NAME, APP_NAME, DASHBOARD_NAME, PREFERENCES
) values (
  :USER_NAME, :APP_NAME, :DASHBOARD_NAME, :PREFERENCES
)"""

        private val UPDATE_DASHBOARD_PREFS = """
            |update $MTA_DASH_RT_USER_PREFS
            |  set PREFERENCES = :PREFERENCES $WHERE_CLAUSE
            """.trimMargin()
    }
}
