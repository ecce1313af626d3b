package com.drarara.platform.infra.datasource;

import javax.sql.DataSource;

/**
 * Gives the repository data source and the data sources that data locations name.
 */
public interface IPlatformDataSourceProvider {

    DataSource getRepositoryDatasource();

    /**
     * @throws IllegalArgumentException when no data source has this name.
     */
    DataSource getDataSource(String pDataSourceName);

    /** The names that {@link #getDataSource(String)} knows. */
    String[] getJNDIDataSourceNames();
}
