/*
 * Holds one repository data source and a fixed set of named data sources, both given at
 * construction. All three repository getters, including the read-only one, return that same
 * repository data source. Named lookups and the list of names come from the stored map.
 */
package com.drarara.platform.infra.datasource;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The data sources that the start creates from its settings: the repository one, also for
 * read-only use, and the named ones that data locations refer to.
 */
public class StaticPlatformDataSourceProvider
        implements IPlatformDataSourceProvider, RepositoryDataSourceProvider, RepositoryReadOnlyDataSourceProvider {

    private final DataSource mRepositoryDataSource;
    private final Map<String, DataSource> mDataSources;

    public StaticPlatformDataSourceProvider(DataSource pRepositoryDataSource, Map<String, DataSource> pDataSources) {
        mRepositoryDataSource = pRepositoryDataSource;
        // Copies the given map, so later changes to the caller's map do not reach this provider;
        // the copy keeps the given map's iteration order, which getJNDIDataSourceNames returns.
        mDataSources = new LinkedHashMap<>(pDataSources);
    }

    @Override
    public DataSource getRepositoryDatasource() {
        return mRepositoryDataSource;
    }

    @Override
    public DataSource getRepositoryDataSource() {
        return mRepositoryDataSource;
    }

    @Override
    public DataSource getRepositoryReadOnlyDataSource() {
        return mRepositoryDataSource;
    }

    @Override
    public DataSource getDataSource(String pDataSourceName) {
        DataSource dataSource = mDataSources.get(pDataSourceName);
        // An unknown name throws instead of returning null.
        if (dataSource == null) {
            throw new IllegalArgumentException("No data source named " + pDataSourceName);
        }
        return dataSource;
    }

    @Override
    public String[] getJNDIDataSourceNames() {
        return mDataSources.keySet().toArray(new String[0]);
    }
}
