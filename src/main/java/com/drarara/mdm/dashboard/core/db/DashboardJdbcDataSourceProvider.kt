package com.drarara.mdm.dashboard.core.db

import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.datasource.services.provider.NoSuchPlatformDataSourceException
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider
import com.drarara.platform.infra.datasource.RepositoryReadOnlyDataSourceProvider

import javax.sql.DataSource

/**
 * Component providing JDBC datasources for dashboards.
 *
 */
open class DashboardJdbcDataSourceProvider(
    private val platformDataSourceProvider: PlatformDataSourceProvider,
    private val repositoryReadOnlyDataSourceProvider: RepositoryReadOnlyDataSourceProvider) {

  /**
   * Returns the list of all datasources usable by dashboards.
   */
  fun listAvailableDataSources(): List<String> {
    // The repository read-only datasource is not a platform datasource, so it is appended by name;
    // getDataSource resolves that name separately.
    val dataSourceNames = platformDataSourceProvider.getAvailablePlatformDataSources(PlatformDataSourceUsage.DASHBOARD)
        .map { it.stringName } +"DRARARA_REPOSITORY_READONLY"
    return dataSourceNames.sortedWith(String.CASE_INSENSITIVE_ORDER )
  }

  /**
   * Returns the JDBC datasource to use for the given datasource name.
   *
   * @param dataSourceName Name of the datasource
   * @return The matching datasource
   * @throws NoSuchDashboardJdbcDataSourceException when the datasource is unknown or not usable for dashboards.
   */
  fun getDataSource(dataSourceName: String): DataSource {
    // The reserved name is matched first, so a platform datasource with that same name is never
    // returned here.
    return when (dataSourceName) {
      "DRARARA_REPOSITORY_READONLY" -> repositoryReadOnlyDataSourceProvider.repositoryReadOnlyDataSource
      else -> try {
        platformDataSourceProvider.getDataSource(
            PlatformDataSourceUsage.DASHBOARD,
            PlatformDataSourceName(dataSourceName)
        )
      } catch (e: NoSuchPlatformDataSourceException) {
        // Unknown and not-allowed names both map to this one exception, so callers cannot tell
        // them apart.
        throw NoSuchDashboardJdbcDataSourceException(dataSourceName)
      } catch (e: PlatformDataSourceNotAllowedForUsageException) {
        throw NoSuchDashboardJdbcDataSourceException(dataSourceName)
      }
    }
  }

  class NoSuchDashboardJdbcDataSourceException(dataSourceName: String)
    : RuntimeException("DataSource: $dataSourceName is not a known datasource usable for dashboards.")
}
