/*
 * Hands out the repository's data source through its one method.
 */
package com.drarara.platform.infra.datasource;

import javax.sql.DataSource;

public interface RepositoryDataSourceProvider {

    DataSource getRepositoryDataSource();
}
