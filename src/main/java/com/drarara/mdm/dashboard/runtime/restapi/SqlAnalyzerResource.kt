/*
 * Runs SQL sent by the caller against a named data source of a dashboard app and returns the
 * resulting data set. The handler first checks the dashboard management authorization. It then
 * resolves the dashboard data source to a platform JDBC data source and wraps the query as a
 * subquery in that database's dialect. The query runs inside a RolledbackTransactionsTemplate, and
 * lookup or SQL failures are rethrown as UnprocessableEntityException.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.UnprocessableEntityException
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.core.db.dialect.Dialect
import com.drarara.mdm.dashboard.core.sql.IllegalSqlException
import com.drarara.mdm.dashboard.runtime.data.tx.RolledbackTransactionsTemplate
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSetProvider
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.platform.datasource.adapter.restapi.usage.DatabaseReverseEngineeringService
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.MediaType
import org.springframework.dao.NonTransientDataAccessException

class SqlAnalyzerResource(
        private val authorizationsProvider: PlatformAuthorizationsProvider,
        private val dashboardAppProvider: DashboardAppProvider,
        private val dataSetProvider: DataSetProvider,
        private val dataSourceProvider: DashboardJdbcDataSourceProvider
) {
    /**
     * Starts as a default instance; the setter below lets callers swap in another.
     */
    private var databaseReverseEngineeringService = DatabaseReverseEngineeringService()

    fun setDatabaseReverseEngineeringService(databaseReverseEngineeringService: DatabaseReverseEngineeringService) {
        this.databaseReverseEngineeringService = databaseReverseEngineeringService
    }

    data class SqlAnalyzerPayload(val dataSourceName: DashboardDataSource.Name,
                                  val sqlQuery: String)

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/hal+json")
    fun analyzeSql(@BeanParam context: DashboardAppContext, payload: SqlAnalyzerPayload): Representation {
        /**
         * This check runs before any app or data source lookup, so a caller without the privilege
         * triggers no database access.
         */
        if (!authorizationsProvider.getPlatformAuthorizations(SecurityContextHolder.getUserRoles()).isDashboardManagementAuthorized) {
            throw ForbiddenException("Access forbidden, DASHBOARD_MANAGEMENT privilege required.")
        }
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val dashboardDataSource = appAccess.getDataSource(payload.dataSourceName)

        /**
         * If no platform data source matches the configured name, the caller gets an
         * unprocessable-entity error carrying the original exception.
         */
        val dataSource = try {
            dataSourceProvider.getDataSource(dashboardDataSource.platformDataSourceName)
        } catch (e: DashboardJdbcDataSourceProvider.NoSuchDashboardJdbcDataSourceException) {
            throw UnprocessableEntityException(e)
        }

        /**
         * The dialect supplies the table alias syntax used for the wrapper query below.
         */
        val dialect = Dialect.getDialect(dashboardDataSource.databaseType)

        return RolledbackTransactionsTemplate(dataSource).execute {
            try {
                // Wrap the submitted query as an aliased subquery
                val nestedQuery = "select * from (" + payload.sqlQuery + ") " + dialect.getTableAliasString("nested")
                // For sqlQuery "select id from t" the text becomes "select * from (select id from
                // t) " plus the dialect's alias for "nested".
                val dataSet = dataSetProvider.getDataSet(nestedQuery, dataSource, 100)
                Representation(dataSet)
            } catch (e: IllegalSqlException) {
                // Only the cause's message reaches the caller. If there is no cause, the message
                // is an empty string.
                throw UnprocessableEntityException(e.cause?.message ?: "")
            }catch (e: NonTransientDataAccessException) {
                // Data access errors are treated like illegal SQL, again passing on only the
                // cause's message.
                throw UnprocessableEntityException(e.cause?.message ?: "")
            }
        }
    }
}
