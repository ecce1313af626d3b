package com.drarara.platform.infra.datasource;

import javax.sql.DataSource;

/**
 * The repository data source for queries that only read, such as dashboard queries.
 */
public interface RepositoryReadOnlyDataSourceProvider {

    DataSource getRepositoryReadOnlyDataSource();
}
